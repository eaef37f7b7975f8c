package com.telvelix.acl2.model;

/**
 * Whether the server knows a device (by its ids) and, if so, its account and number.
 */
public class PhoneIdentification {

    private boolean known;
    private String accountId;
    private String phoneNumber;
    private String email;

    public boolean isKnown() {
        return known;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }
}
