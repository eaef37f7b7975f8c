/*
 * Holds the activation status, which is PENDING, COMPLETE or FAILED.
 */
package com.telvelix.acl2.model;

public class AccountDeviceActivationStatusResponse {

    private Status status;

    /**
     * The no-argument constructor leaves status null until it is filled in.
     */
    public AccountDeviceActivationStatusResponse() {}

    public AccountDeviceActivationStatusResponse(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        PENDING, COMPLETE, FAILED
    }
}
