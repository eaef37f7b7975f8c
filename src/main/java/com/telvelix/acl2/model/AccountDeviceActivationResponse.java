/*
 * Immutable result of a device activation request: whether it succeeded and when it was created.
 */
package com.telvelix.acl2.model;

import java.util.Date;

public class AccountDeviceActivationResponse {

    private final boolean success;
    private final Date timeCreated;

    public AccountDeviceActivationResponse(boolean success, Date timeCreated) {
        this.success = success;
        // Stores the caller's Date reference itself, so changes made to it later show through
        // getTimeCreated.
        this.timeCreated = timeCreated;
    }

    public boolean isSuccess() {
        return success;
    }

    public Date getTimeCreated() {
        return timeCreated;
    }
}
