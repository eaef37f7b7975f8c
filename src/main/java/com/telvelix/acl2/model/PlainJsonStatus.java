package com.telvelix.acl2.model;

/**
 * A bare {"status": "..."} reply.
 */
public class PlainJsonStatus {

    private String status;

    public String getStatus() {
        return status;
    }
}
