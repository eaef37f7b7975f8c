package com.telvelix.acl2.model;

/**
 * Radio of the device, as TelephonyManager.getPhoneType reports it; sent by name.
 */
public enum PhoneRadioType {
    PHONE_TYPE_NONE, PHONE_TYPE_GSM, PHONE_TYPE_CDMA, PHONE_TYPE_SIP
}
