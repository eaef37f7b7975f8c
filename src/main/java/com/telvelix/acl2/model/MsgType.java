/*
 * Ten kinds of message or event, from calls and SMS to notifications.
 */
package com.telvelix.acl2.model;

public enum MsgType {
    PHONE_CALL,
    MISSED_CALL,
    SMS,
    MMS,
    VVM_MSG,
    SETTING,
    NOTIFICATION,
    VVM_TRANSCRIPT,
    SMS_STATUS,
    MARKETING_NOTIFICATION
}
