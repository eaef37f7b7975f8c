package com.telvelix.acl2.model;

/**
 * Whether the server knows a SIM (by ICCID) and, if so, its number and status.
 */
public class PhoneSimIdentification {

    private boolean known;
    private String iccid;
    private String phoneNumber;
    private String status;

    public boolean isKnown() {
        return known;
    }

    public String getIccid() {
        return iccid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStatus() {
        return status;
    }
}
