/*
 * Builds an authorized request that removes numbers from the blocked list and yields a
 * BlockedNumberResponse. The numbers travel as one string, passed unchanged to the service. That
 * string alone determines equality, hashing and the string form.
 */
package com.telvelix.acl2.requests;

import android.content.Context;

import com.telvelix.acl2.model.BlockedNumberResponse;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class DeleteFromBlockedNumbersListRequest extends AuthorizedRequest<BlockedNumberResponse> {
    /**
     * Held exactly as the caller gave it, with no splitting or formatting here. Any separating of
     * several numbers must already be done by the caller.
     */
    private final  String phoneNumbersToRemove;

    public DeleteFromBlockedNumbersListRequest(final Context context,
                                         final String numbersToRemove) {
        super(BlockedNumberResponse.class);
        this.phoneNumbersToRemove = numbersToRemove;
    }

    @Override
    public Call<BlockedNumberResponse> loadData(String token) {
        // The token comes first in this call, then the numbers.
        return getService().deleteFromCallBlockedList(token, phoneNumbersToRemove);
    }

    public String getPhoneNumbersToRemove() {
        return phoneNumbersToRemove;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeleteFromBlockedNumbersListRequest that = (DeleteFromBlockedNumbersListRequest) o;
        return Objects.equal(phoneNumbersToRemove, that.phoneNumbersToRemove);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(phoneNumbersToRemove);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("phoneNumbersToRemove", phoneNumbersToRemove)
                .toString();
    }
}
