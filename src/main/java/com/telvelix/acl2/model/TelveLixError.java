/*
 * Error payload with the same two fields that ErrorUtils reads from JSON error bodies.
 */
package com.telvelix.acl2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TelveLixError {
    private String error;

    /**
     * Maps the JSON key error_description to this field.
     */
    @JsonProperty("error_description")
    private String description;

    public String getError() {
        return error;
    }

    public String getDescription() {
        return description;
    }

}
