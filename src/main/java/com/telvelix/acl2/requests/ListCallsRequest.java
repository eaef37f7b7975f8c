/*
 * Asks the service for a call log over an optional date range, filtered by direction and by
 * whether deleted and read entries are included. The constructor turns a CallDirection into two
 * booleans. loadData converts the dates to epoch milliseconds and sends them with the token and
 * the four flags. Equality, hashing and toString use all six fields.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.model.ListCallsResponse;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Date;

import retrofit2.Call;

public class ListCallsRequest extends AuthorizedRequest<ListCallsResponse> {
    
    /**
     * Each constant stores which directions to include: ANY sets both flags, ONLY_INCOMING sets
     * only incoming and ONLY_OUTGOING sets only outgoing. No constant clears both.
     */
    public enum CallDirection {
        ANY(true, true),
        ONLY_INCOMING(true, false),
        ONLY_OUTGOING(false, true);
        
        private final boolean incoming;
        private final boolean outgoing;
    
        CallDirection(boolean incoming, boolean outgoing) {
            this.incoming = incoming;
            this.outgoing = outgoing;
        }
    }
    
    // Properties are in alphabetical order.
    private final boolean includeDeleted;
    private final boolean includeIncoming;
    private final boolean includeOutgoing;
    private final boolean includeRead;
    private final Date endDate;
    private final Date startDate;
    
    public ListCallsRequest(Date startDate, Date endDate, CallDirection callDirection, boolean includeDeleted, boolean includeRead) {
        super(ListCallsResponse.class);
        this.startDate = startDate;
        this.endDate = endDate;
        // The enum is unpacked here, so a null callDirection throws NullPointerException at
        // construction. The request keeps only the two flags, not the enum itself.
        this.includeOutgoing = callDirection.outgoing;
        this.includeIncoming = callDirection.incoming;
        this.includeDeleted = includeDeleted;
        this.includeRead = includeRead;
    }
    
    /**
     * Null-safe conversion. A null date becomes a null Long, so an open start or end is sent as
     * null instead of failing. A Date one second after the epoch becomes 1000.
     */
    private Long time(Date date) {
        return (date == null) ? null : date.getTime();
    }
    
    @Override
    public Call<ListCallsResponse> loadData(String token) {
        // Outgoing is passed before incoming here, the reverse of the field order; keep this order
        // in step with the listCalls parameters.
        return getService()
            .listCalls(token, time(startDate), time(endDate), includeOutgoing, includeIncoming, includeDeleted, includeRead);
    }
    
    public Date getStartDate() {
        return startDate;
    }
    
    public Date getEndDate() {
        return endDate;
    }
    
    public boolean isIncludeOutgoing() {
        return includeOutgoing;
    }
    
    public boolean isIncludeIncoming() {
        return includeIncoming;
    }
    
    public boolean isIncludeDeleted() {
        return includeDeleted;
    }
    
    public boolean isIncludeRead() {
        return includeRead;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ListCallsRequest that = (ListCallsRequest) o;
        // Objects.equal boxes the boolean flags. The Date fields compare by their millisecond
        // value, so two Date objects for the same instant match.
        return Objects.equal(includeOutgoing, that.includeOutgoing) &&
            Objects.equal(includeIncoming, that.includeIncoming) &&
            Objects.equal(includeDeleted, that.includeDeleted) &&
            Objects.equal(includeRead, that.includeRead) &&
            Objects.equal(startDate, that.startDate) &&
            Objects.equal(endDate, that.endDate);
    }
    
    @Override
    public int hashCode() {
        return Objects.hashCode(startDate, endDate, includeOutgoing, includeIncoming, includeDeleted, includeRead);
    }
    
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("startDate", startDate)
            .add("endDate", endDate)
            .add("includeOutgoing", includeOutgoing)
            .add("includeIncoming", includeIncoming)
            .add("includeDeleted", includeDeleted)
            .add("includeRead", includeRead)
            .toString();
    }
}
