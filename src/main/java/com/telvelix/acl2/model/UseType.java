package com.telvelix.acl2.model;

/**
 * How an account is used; sent by name.
 */
public enum UseType {
    HOME, PHONE, PHONE_OTT, WIRELESS, SIMCARD, SIM_DATA
}
