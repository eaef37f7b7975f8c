package com.telvelix.acl2.model;

/**
 * Platform of a push token.
 */
public enum PushDeviceType {
    ANDROID
}
