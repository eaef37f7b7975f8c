/*
 * Sends the single boolean usePV to the service's setIncomingCallPreference in an authorized call.
 * The flag is set once in the constructor and is the only state, so equals and hashCode treat any
 * two instances with the same flag as equal.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class SetIncomingCallPrefRequest extends AuthorizedRequest<Void> {
    private final boolean usePV;

    public SetIncomingCallPrefRequest(boolean usePV) {
        super(Void.class);
        this.usePV = usePV;
    }

    @Override
    public Call<Void> loadData(String token) {
        // The token goes first, then the flag exactly as given.
        return getService().setIncomingCallPreference(token, usePV);
    }

    public boolean isUsePV() {
        return usePV;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SetIncomingCallPrefRequest that = (SetIncomingCallPrefRequest) o;
        return Objects.equal(usePV, that.usePV);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(usePV);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("usePV", usePV).toString();
    }
}
