/*
 * Sets or clears the read flag on text messages through the service's markSmsAsRead. The id list
 * and flag are fixed at construction, either by the public constructor or by the read and unread
 * factories.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.Joiner;

import java.util.List;

import retrofit2.Call;

public class SetSmsReadFlagRequest extends AuthorizedRequest<Void> {

    private final List<String> messageIds;
    private final boolean read;

    public SetSmsReadFlagRequest(List<String> messageIds, boolean read) {
        super(Void.class);
        this.messageIds = messageIds;
        this.read = read;
    }

    public static SetSmsReadFlagRequest read(List<String> messageIds) {
        return new SetSmsReadFlagRequest(messageIds, true);
    }

    public static SetSmsReadFlagRequest unread(List<String> messageIds) {
        return new SetSmsReadFlagRequest(messageIds, false);
    }

    public List<String> getMessageIds() {
        return messageIds;
    }

    @Override
    public Call<Void> loadData(String token) {
        // Both directions use the same endpoint. The ids are joined with commas, so ["1", "2"]
        // becomes "1,2", and the flag is sent as given.
        return getService().markSmsAsRead(token, Joiner.on(",").join(messageIds), read);
    }
}
