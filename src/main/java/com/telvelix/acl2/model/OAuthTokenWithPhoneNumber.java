package com.telvelix.acl2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Token reply of the e-mail verification, with the phone number assigned to the new account.
 */
public class OAuthTokenWithPhoneNumber extends OAuthToken {

    @JsonProperty("phone_number")
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
