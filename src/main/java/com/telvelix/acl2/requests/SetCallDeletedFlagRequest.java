/*
 * Marks calls as deleted, or restores them, in one authorized call, with the direction chosen by
 * the factory method used. The constructor is private, so delete and undelete are the only ways to
 * create an instance. loadData joins the ids with commas and calls the service's deleteCall or
 * undeleteCall according to the stored flag.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.Joiner;

import java.util.List;

import retrofit2.Call;

public class SetCallDeletedFlagRequest extends AuthorizedRequest<Void> {

    private final List<String> callIds;

    private final boolean delete;

    private SetCallDeletedFlagRequest(List<String> callIds, boolean delete) {
        super(Void.class);
        this.callIds = callIds;
        this.delete = delete;
    }

    public static SetCallDeletedFlagRequest delete(List<String> callIds) {
        return new SetCallDeletedFlagRequest(callIds, true);
    }

    public static SetCallDeletedFlagRequest undelete(List<String> callIds) {
        return new SetCallDeletedFlagRequest(callIds, false);
    }

    @Override
    public Call<Void> loadData(String token) {
        if (delete) {
            // Ids ["a", "b"] are sent as "a,b", and an empty list sends an empty string.
            return getService().deleteCall(token, Joiner.on(",").join(callIds));
        } else {
            return getService().undeleteCall(token, Joiner.on(",").join(callIds));
        }
    }
}
