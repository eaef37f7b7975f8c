package com.fp2.librarydomain.Models;

/**
 * A plain holder for one line of an order. The product stays null when not set.
 */
public class OrderItem {
    private Product product;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
