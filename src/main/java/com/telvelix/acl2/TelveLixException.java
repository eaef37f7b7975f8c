package com.telvelix.acl2;

/**
 * An error reply of the API: the HTTP status, the "error" code (returned by getMessage) and the
 * "error_description" text. Unchecked, so it can cross calls that declare no exception.
 */
public class TelveLixException extends RuntimeException {

    private final int statusCode;
    private final String description;

    public TelveLixException(Throwable throwable, int statusCode, String error, String description) {
        super(error == null ? "" : error, throwable);
        this.statusCode = statusCode;
        this.description = description;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "TelveLixException{error='" + getMessage() + "', description='" + description
                + "', statusCode='" + statusCode + "'}";
    }
}
