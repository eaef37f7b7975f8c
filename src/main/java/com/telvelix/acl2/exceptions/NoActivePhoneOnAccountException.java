/*
 * TelveLixException subtype that parseError returns for the error string
 * "no_active_phone_on_account", unless the status is 402.
 */
package com.telvelix.acl2.exceptions;

import com.telvelix.acl2.TelveLixException;

public class NoActivePhoneOnAccountException extends TelveLixException {
    public NoActivePhoneOnAccountException(Throwable throwable, int statusCode, String error, String description) {
        super(throwable, statusCode, error, description);
    }

    @Override
    public String toString() {
        // Prints the error, the description and the status code, using the same layout as the
        // other exception subtypes in this package.
        return "NoActivePhoneOnAccountException{" +
                "error='" + getMessage() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", statusCode='" + getStatusCode() + '\'' +
                '}';
    }
}
