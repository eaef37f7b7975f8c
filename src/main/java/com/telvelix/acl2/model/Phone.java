/*
 * A phone number with its status.
 */
package com.telvelix.acl2.model;

import com.google.common.base.MoreObjects;

public class Phone  {

    public enum PhoneStatus {
        ACTIVE, CANCELLED
    }

    private String phoneNumber;
    private PhoneStatus status;


    public String getPhoneNumber() {
        return phoneNumber;
    }


    public PhoneStatus getStatus() {
        // A missing status reads as ACTIVE, so callers never get null from this getter.
        return MoreObjects.firstNonNull(status, PhoneStatus.ACTIVE);
    }


}
