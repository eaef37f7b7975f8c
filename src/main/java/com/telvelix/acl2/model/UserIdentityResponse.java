/*
 * Holds the status and message the server returns after an identity upload, both kept as plain
 * strings.
 */
package com.telvelix.acl2.model;

/**
 * Reply to an identity upload.
 */
public class UserIdentityResponse {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
