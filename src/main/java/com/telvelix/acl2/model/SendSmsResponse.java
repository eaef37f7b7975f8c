/*
 * Holds the reply to a sent message; success stays false when the JSON omits it.
 */
package com.telvelix.acl2.model;

/**
 * Reply to a sent message.
 */
public class SendSmsResponse {

    private String messageId;
    private boolean success;

    public String getMessageId() {
        return messageId;
    }

    public boolean isSuccess() {
        return success;
    }
}
