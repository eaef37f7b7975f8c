/*
 * Sets or clears the read flag on calls in one authorized call. The constructor is private, so the
 * read and unread factories are the only way to fix the flag.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.Joiner;

import java.util.List;

import retrofit2.Call;

public class SetCallReadFlagRequest extends AuthorizedRequest<Void> {

    private final List<String> callIds;

    private final boolean read;

    private SetCallReadFlagRequest(List<String> callIds, boolean read) {
        super(Void.class);
        this.callIds = callIds;
        this.read = read;
    }

    public static SetCallReadFlagRequest read(List<String> callIds) {
        return new SetCallReadFlagRequest(callIds, true);
    }

    public static SetCallReadFlagRequest unread(List<String> callIds) {
        return new SetCallReadFlagRequest(callIds, false);
    }

    @Override
    public Call<Void> loadData(String token) {
        // Unlike the delete request, both directions go to markCallAsRead with the flag passed
        // along, and the ids are joined with commas, as in "a,b".
        return getService().markCallAsRead(token, Joiner.on(",").join(callIds), read);
    }
}
