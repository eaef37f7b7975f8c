/*
 * Holds the server's reply to a purchase, read field by field from JSON; price is a BigDecimal, so
 * the amount keeps its exact decimal value.
 */
package com.telvelix.acl2.model;

import java.math.BigDecimal;

/**
 * Result of buying a product.
 */
public class Purchase {

    private String id;
    private String sku;
    private BigDecimal price;
    private String status;

    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }
}
