package com.telvelix.acl2.model;

import java.util.List;
import java.util.Map;

/**
 * The promotional offers of a product group; each item is a plain JSON object.
 */
public class PromoOfferItems {

    private String group;
    private List<Map<String, Object>> items;

    public String getGroup() {
        return group;
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }
}
