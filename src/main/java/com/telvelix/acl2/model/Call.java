/*
 * Reply object for one call-log entry, read by Jackson into its fields, which have no setters. The
 * boxed startTime and duration are null when the reply omits them, while the primitive flags read
 * as false.
 */
package com.telvelix.acl2.model;

/**
 * One entry of the call log. Times are epoch milliseconds, the duration is in seconds.
 */
public class Call {

    private String id;
    private String fromNumber;
    private String toNumber;
    private Long startTime;
    private Long duration;
    private boolean incoming;
    private boolean read;
    private boolean deleted;
    private MsgType type;

    public String getId() {
        return id;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public String getToNumber() {
        return toNumber;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getDuration() {
        return duration;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public MsgType getType() {
        return type;
    }
}
