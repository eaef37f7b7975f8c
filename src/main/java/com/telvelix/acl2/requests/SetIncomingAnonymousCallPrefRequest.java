/*
 * Sends one boolean preference, whether incoming anonymous calls are disabled, to the service's
 * setIncomingAnonymousCallPref as an authorized call. The value is fixed at construction. equals,
 * hashCode and toString depend on that value alone, so any two requests carrying the same value
 * are equal.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class SetIncomingAnonymousCallPrefRequest extends AuthorizedRequest<Void> {
    private final boolean incomingAnonymousCallsDisabled;

    public SetIncomingAnonymousCallPrefRequest(boolean incomingAnonymousCallsDisabled) {
        super(Void.class);
        this.incomingAnonymousCallsDisabled = incomingAnonymousCallsDisabled;
    }

    @Override
    public Call<Void> loadData(String token) {
        return getService().setIncomingAnonymousCallPref(token, incomingAnonymousCallsDisabled);
    }

    public boolean isIncomingAnonymousCallsDisabled() {
        return incomingAnonymousCallsDisabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SetIncomingAnonymousCallPrefRequest that = (SetIncomingAnonymousCallPrefRequest) o;
        // Objects.equal boxes the two booleans and compares them by value.
        return Objects.equal(incomingAnonymousCallsDisabled, that.incomingAnonymousCallsDisabled);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode hashes the boxed flag as a one-element array, so equal flags always
        // give equal hashes.
        return Objects.hashCode(incomingAnonymousCallsDisabled);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("incomingAnonymousCallsDisabled", incomingAnonymousCallsDisabled)
                .toString();
    }
}
