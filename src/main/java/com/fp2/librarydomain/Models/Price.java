package com.fp2.librarydomain.Models;

/**
 * A plain holder for one money amount of an order, with no validation. The currency is a code
 * such as "USD" and stays null when not sent.
 */
public class Price {
    private double amount;
    private String currency;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
