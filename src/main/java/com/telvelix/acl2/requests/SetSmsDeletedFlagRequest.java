/*
 * Deletes or restores text messages in one authorized call. The public constructor and the delete
 * and undelete factories all produce the same state: an id list plus a flag. loadData joins the
 * ids with commas and chooses deleteSms or undeleteSms according to the flag.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.Joiner;

import java.util.List;

import retrofit2.Call;

public class SetSmsDeletedFlagRequest extends AuthorizedRequest<Void> {

    private final List<String> messageIds;

    private final boolean delete;

    public SetSmsDeletedFlagRequest(List<String> messageIds, boolean delete) {
        super(Void.class);
        this.messageIds = messageIds;
        this.delete = delete;
    }

    public static SetSmsDeletedFlagRequest delete(List<String> messageIds) {
        return new SetSmsDeletedFlagRequest(messageIds, true);
    }

    public static SetSmsDeletedFlagRequest undelete(List<String> messageIds) {
        return new SetSmsDeletedFlagRequest(messageIds, false);
    }

    public List<String> getMessageIds() {
        return messageIds;
    }

    @Override
    public Call<Void> loadData(String token) {
        if (delete) {
            // Ids ["1", "2", "3"] go out as "1,2,3", and a null id list makes Joiner throw
            // NullPointerException.
            return getService().deleteSms(token, Joiner.on(",").join(messageIds));
        } else {
            return getService().undeleteSms(token, Joiner.on(",").join(messageIds));
        }
    }
}
