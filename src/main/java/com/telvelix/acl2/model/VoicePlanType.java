package com.telvelix.acl2.model;

/**
 * MAIN is the account's own voice plan; the others are add-ons.
 */
public enum VoicePlanType {
    MAIN, INTERNATIONAL, GLOBAL
}
