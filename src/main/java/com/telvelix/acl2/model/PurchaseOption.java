package com.telvelix.acl2.model;

/**
 * Whether the account may buy in the app.
 */
public enum PurchaseOption {
    CAN_PURCHASE, CANNOT_PURCHASE
}
