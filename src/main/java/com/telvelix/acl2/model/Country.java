package com.telvelix.acl2.model;

/**
 * Account country, sent as its ISO code.
 */
public enum Country {
    US, MX, ES, GB
}
