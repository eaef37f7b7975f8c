package com.telvelix.acl2.model;

/**
 * A group of promotional products, addressed by name.
 */
public class ProductGroup {

    private String name;

    public ProductGroup() {
    }

    public ProductGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
