/*
 * TelveLixException subtype for a missing attachment. ErrorUtils.parseError returns it when the
 * error code is "attachment_not_found".
 */
package com.telvelix.acl2.exceptions;

import com.telvelix.acl2.TelveLixException;

public class AttachmentNotFoundException extends TelveLixException {
    public AttachmentNotFoundException(Throwable throwable, int statusCode, String error, String description) {
        super(throwable, statusCode, error, description);
    }

    @Override
    public String toString() {
        // The value shown under the error label is getMessage(), the same value parseError
        // switches on.
        return "AttachmentNotFoundException{" +
                "error='" + getMessage() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", statusCode='" + getStatusCode() + '\'' +
                '}';
    }
}
