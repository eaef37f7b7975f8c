/*
 * Builds an authorized request with no response body that reports a call's from, to and time
 * values. loadData receives the token and passes it first, then from, to and time. The same three
 * fields drive equals, hashCode and toString.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class DataCallCreditRequest extends AuthorizedRequest<Void> {

    private final String from;
    private final String to;
    /**
     * Boxed, so it may be null, and Objects.equal and Objects.hashCode then treat null as an
     * ordinary value.
     */
    private final Long time;

    public DataCallCreditRequest(final String from, final String to, final Long time) {
        super(Void.class);
        this.from = from;
        this.to = to;
        this.time = time;
    }

    @Override
    public Call<Void> loadData(String token) {
        return getService().dataCallCredit(token, from, to, time);
    }

    public String getFrom() {
        return from;
    }
    public String getTo() {
        return to;
    }
    public Long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataCallCreditRequest that = (DataCallCreditRequest) o;
        return Objects.equal(from, that.from) &&
                Objects.equal(to, that.to) &&
                Objects.equal(time, that.time);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(from, to, time);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("from", from)
                .add("to", to)
                .add("time", time)
                .toString();
    }

}
