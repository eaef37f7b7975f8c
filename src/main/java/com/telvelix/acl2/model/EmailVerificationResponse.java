/*
 * Holds the name and description returned for an email verification.
 */
package com.telvelix.acl2.model;

public class EmailVerificationResponse {
    private String description;
    private String name;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
}
