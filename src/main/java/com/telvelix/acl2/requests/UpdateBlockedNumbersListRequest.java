/*
 * Sends a blocked-numbers update, handing one phone-number string to the service with the access
 * token; equality and hashing depend on that string alone.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.model.BlockedNumberResponse;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

@SuppressWarnings("unused")
public class UpdateBlockedNumbersListRequest extends AuthorizedRequest<BlockedNumberResponse> {

    /**
     * Passed to the service exactly as given, with no splitting or validation, so any format or
     * list separator is left to the server.
     */
    private final String phoneNumbersToAdd;

    public UpdateBlockedNumbersListRequest(Context context, String phoneNumbersToAdd) {
        super(BlockedNumberResponse.class);
        this.phoneNumbersToAdd = phoneNumbersToAdd;
    }

    @Override
    public Call<BlockedNumberResponse> loadData(String token) {
        // The token comes from the caller; this request only forwards its single field.
        return getService().updateCallBlockedList(token, phoneNumbersToAdd);
    }

    public String getPhoneNumbersToAdd() {
        return phoneNumbersToAdd;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UpdateBlockedNumbersListRequest that = (UpdateBlockedNumbersListRequest) o;
        // The Context is not stored, so two requests with the same numbers are equal even if built
        // from different contexts.
        return Objects.equal(phoneNumbersToAdd, that.phoneNumbersToAdd);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(phoneNumbersToAdd);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("phoneNumbersToAdd", phoneNumbersToAdd)
                .toString();
    }
}
