/*
 * Holds the list of images for a landing page.
 */
package com.telvelix.acl2.model;

import java.util.List;

public class LandingPage {

    private List<ImageResponse> images;

    public List<ImageResponse> getImages() {
        return images;
    }
}
