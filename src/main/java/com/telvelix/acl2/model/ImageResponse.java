package com.telvelix.acl2.model;

/**
 * An image of a landing page and the link it leads to.
 */
public class ImageResponse {

    private String imageUrl;
    private String link;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
