/*
 * TelveLixException subtype that parseError returns when the error string is "invalid_grant",
 * unless the status is 402.
 */
package com.telvelix.acl2.exceptions;

import com.telvelix.acl2.TelveLixException;

public class InvalidGrantException extends TelveLixException {
    public InvalidGrantException(Throwable throwable, int statusCode, String error, String description) {
        super(throwable, statusCode, error, description);
    }

    @Override
    public String toString() {
        // Prints the error, the description and the status code. The number is quoted like the
        // strings.
        return "InvalidGrantException{" +
                "error='" + getMessage() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", statusCode='" + getStatusCode() + '\'' +
                '}';
    }
}
