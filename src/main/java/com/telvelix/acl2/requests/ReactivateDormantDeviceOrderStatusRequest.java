/*
 * Asks the service for the status of a dormant-device reactivation order, identified by its
 * creation time and sent with the caller's token. Equality, hashing and toString depend on that
 * time alone.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.model.AccountDeviceActivationStatusResponse;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Date;

import retrofit2.Call;

public class ReactivateDormantDeviceOrderStatusRequest extends AuthorizedRequest<AccountDeviceActivationStatusResponse> {

    private final Date timeCreated;

    /**
     * A null time is accepted, stored and forwarded without a check.
     */
    public ReactivateDormantDeviceOrderStatusRequest(Date timeCreated) {
        super(AccountDeviceActivationStatusResponse.class);
        this.timeCreated = timeCreated;
    }

    @Override
    public Call<AccountDeviceActivationStatusResponse> loadData(String token) {
        // Unlike the list requests, the Date goes to the service as is rather than as epoch
        // milliseconds, so its form on the wire is decided by the service interface.
        return getService().reactivateDormantDeviceOrderStatus(timeCreated, token);
    }

    public Date getTimeCreated() {
        return timeCreated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReactivateDormantDeviceOrderStatusRequest that = (ReactivateDormantDeviceOrderStatusRequest) o;
        return Objects.equal(timeCreated, that.timeCreated);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(timeCreated);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("timeCreated", timeCreated)
            .toString();
    }
}
