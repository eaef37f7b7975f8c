/*
 * Reply object that Jackson fills straight into its private fields, because the client's mapper
 * sees fields at any visibility; it has no setters, so values come only from a reply.
 */
package com.telvelix.acl2.model;

import java.math.BigDecimal;

/**
 * A bundle plan (data, voice and services sold together). period is a Period constant name.
 */
public class BundlePlanInfo {

    private String name;
    private String sku;
    private String shortDescription;
    private String features;
    private String period;
    /**
     * BigDecimal keeps the price exactly as read, with no binary rounding.
     */
    private BigDecimal price;
    private String country;

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getFeatures() {
        return features;
    }

    public String getPeriod() {
        return period;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getCountry() {
        return country;
    }
}
