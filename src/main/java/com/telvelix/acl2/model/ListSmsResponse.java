/*
 * Wraps a list of SMS messages. The list is null until it is filled in.
 */
package com.telvelix.acl2.model;

import java.util.List;

public class ListSmsResponse {
    private List<SmsMessage> messages;

    public ListSmsResponse() {
    }

    public List<SmsMessage> getMessages() {
        return messages;
    }
}
