/*
 * Account entitlements, each paired with a display name. AccountInfo holds a collection of them.
 */
package com.telvelix.acl2.model;

public enum Entitlement {
    DATA_PLAN("Data Plan"),
    DATA_OVERAGE("Data Overage"),
    DATA_SERVICE_ACTIVE("Data Service Active"),
    VAS_OVERAGE_ALERT("Vas Overage Alert"),
    SPEED_PLUS("Speed Plus"),
    ROLL_OVER_DATA("Roll Over Data"),
    KASPERSKY_SECURITY("Kaspersky Security"),
    TEXT_PLUS("Text Plus"),
    PYB_ID_THEFT("PYB ID Theft"),
    PYB_WARRANTY("PYB Warranty"),
    /**
     * name() and the display name can differ a great deal. This constant's name() is PROTECTION,
     * but its display name is "Device Repair and Replacement".
     */
    PROTECTION("Device Repair and Replacement"),
    BUNDLE("Bundle"),
    PHONE_PLAN("Phone Plan"),
    VOICEMAIL("Voicemail"),
    PRIVATE_WIFI("Private WiFi"),
    UNLIMITED_THROTTLING("Unlimited With Throttling"),
    UNTHROTTLED("Unthrottled"),
    TETHERING("Tethering"),
    DIDWW_GLOBAL("DIDWW Global"),
    WIFI("WiFi"),
    PREMIUM_VOICE("Premium Voice"),
    MMS("MMS"),
    CHILD_SERVICES("Child Services"),
    ADBLOCK("Ad Block");

    /**
     * Set once in the constructor, and read only through getEntitlementName.
     */
    private String entitlementName;

    Entitlement(String entitlementName) {
        this.entitlementName = entitlementName;
    }

    public String getEntitlementName() {
        return entitlementName;
    }
}
