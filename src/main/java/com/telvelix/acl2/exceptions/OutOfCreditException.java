/*
 * TelveLixException subtype that parseError returns for every HTTP 402 response, whatever error
 * string the body holds.
 */
package com.telvelix.acl2.exceptions;

import com.telvelix.acl2.TelveLixException;

public class OutOfCreditException extends TelveLixException {
    public OutOfCreditException(Throwable throwable, int statusCode, String error, String description) {
        super(throwable, statusCode, error, description);
    }

    @Override
    public String toString() {
        // Prints the error, the description and the status code. For this type the status code is
        // always 402.
        return "OutOfCreditException{" +
                "error='" + getMessage() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", statusCode='" + getStatusCode() + '\'' +
                '}';
    }
}
