/*
 * Asks the service for SMS messages in an optional date range, filtered by outgoing, deleted and
 * read flags and by an optional phone number. loadData converts the dates to epoch milliseconds
 * and passes them with the token. Equality, hashing and toString cover all six fields.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.model.ListSmsResponse;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Date;

import retrofit2.Call;

public class ListSmsRequest extends AuthorizedRequest<ListSmsResponse> {
    
    // Properties are in alphabetical order.
    private final boolean includeDeleted;
    private final boolean includeOutgoing;
    private final boolean includeRead;
    private final Date endDate;
    private final Date startDate;
    private final String phoneNumber;
    
    /**
     * No argument is checked. Null dates and a null phone number are kept and sent as null.
     */
    public ListSmsRequest(Date startDate, Date endDate, boolean includeOutgoing, boolean includeDeleted, boolean includeRead,
                          String phoneNumber) {
        super(ListSmsResponse.class);
        this.startDate = startDate;
        this.endDate = endDate;
        this.includeOutgoing = includeOutgoing;
        this.includeDeleted = includeDeleted;
        this.includeRead = includeRead;
        this.phoneNumber = phoneNumber;
    }
    
    /**
     * Null dates stay null and other dates become epoch milliseconds, so a missing bound reaches
     * the service as null.
     */
    private Long time(Date date) {
        return (date == null) ? null : date.getTime();
    }
    
    @Override
    public Call<ListSmsResponse> loadData(String token) {
        // There is no incoming flag; only the outgoing, deleted and read flags are sent, followed
        // by the phone number.
        return getService()
            .listSms(token, time(startDate), time(endDate), includeOutgoing, includeDeleted, includeRead, phoneNumber);
    }
    
    /**
     * Unlike the Date getters in ListCallsRequest, this returns the start as epoch milliseconds,
     * or null when no start was given. It is the same value loadData sends.
     */
    public Long getStartDate() {
        return time(startDate);
    }
    
    /**
     * The end bound is converted the same way, so a null end returns null.
     */
    public Long getEndDate() {
        return time(endDate);
    }
    
    public boolean isIncludeOutgoing() {
        return includeOutgoing;
    }
    
    public boolean isIncludeDeleted() {
        return includeDeleted;
    }
    
    public boolean isIncludeRead() {
        return includeRead;
    }
    
    public String getPhoneNumber() {
        return phoneNumber;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ListSmsRequest that = (ListSmsRequest) o;
        return Objects.equal(includeOutgoing, that.includeOutgoing) &&
            Objects.equal(includeDeleted, that.includeDeleted) &&
            Objects.equal(includeRead, that.includeRead) &&
            Objects.equal(startDate, that.startDate) &&
            Objects.equal(endDate, that.endDate) &&
            Objects.equal(phoneNumber, that.phoneNumber);
    }
    
    @Override
    public int hashCode() {
        return Objects.hashCode(startDate, endDate, includeOutgoing, includeDeleted, includeRead, phoneNumber);
    }
    
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("startDate", startDate)
            .add("endDate", endDate)
            .add("includeOutgoing", includeOutgoing)
            .add("includeDeleted", includeDeleted)
            .add("includeRead", includeRead)
            .add("phoneNumber", phoneNumber)
            .toString();
    }
}
