/*
 * Nine network constants, any of which AccountInfo.getNetwork may return.
 */
package com.telvelix.acl2.model;

public enum Network {
    SPRINT,
    XMOBILITY,
    FOGG,
    ZOOM,
    ZOOM_VOICE,
    UNSUPPORTED,
    TELCEL,
    MASMOVILC,
    SYNIVERSE
}
