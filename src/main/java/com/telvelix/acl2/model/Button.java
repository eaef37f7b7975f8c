package com.telvelix.acl2.model;

/**
 * An action offered with an account status message: its label and the link it opens.
 */
public class Button {

    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
