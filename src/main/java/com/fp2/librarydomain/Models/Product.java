package com.fp2.librarydomain.Models;

/**
 * A plain holder for the product an order item refers to.
 */
public class Product {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
