/*
 * Holds one message as read from JSON, with no logic of its own. time is a Long, so a missing time
 * is null and unboxing it into a long throws NullPointerException. The outgoing, read and deleted
 * flags are primitives and stay false when the reply leaves them out.
 */
package com.telvelix.acl2.model;

/**
 * One text or picture message. The time is epoch milliseconds.
 */
public class SmsMessage {

    private String id;
    private String fromNumber;
    private String toNumber;
    private String body;
    private String mediaUrl;
    private Long time;
    private boolean outgoing;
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

    public String getBody() {
        return body;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public Long getTime() {
        return time;
    }

    public boolean isOutgoing() {
        return outgoing;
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
