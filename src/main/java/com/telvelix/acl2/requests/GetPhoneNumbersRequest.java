/*
 * Builds a token-authorized request that asks the service for a list of phone-number strings,
 * using a required count and an optional area code. loadData hands the caller's token to the
 * service together with both fields. equals, hashCode and toString use the same two fields, so two
 * requests with an equal count and area code compare equal.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.List;

import retrofit2.Call;

public class GetPhoneNumbersRequest extends AuthorizedRequest<List<String>> {

    private final Integer numToFetch;
    private final String area_code;

    @SuppressWarnings("unchecked")
    public GetPhoneNumbersRequest(Integer numToFetch, String area_code) {
        // The raw List.class is cast twice to get a Class<List<String>>, because a generic class
        // literal cannot be written; the String element type is never checked at runtime.
        super((Class<List<String>>) (Class) List.class);

        // Only the count is checked. A null area_code is stored and passed to the service as is.
        Preconditions.checkNotNull(numToFetch, "numToFetch can't be null");
        this.numToFetch = numToFetch;
        this.area_code = area_code;
    }

    @Override
    public Call<List<String>> loadData(String token) {
        return getService().getPhoneNumbers(numToFetch, area_code, token);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("numToFetch", numToFetch)
            .add("area_code", area_code)
            .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GetPhoneNumbersRequest that = (GetPhoneNumbersRequest) o;
        return Objects.equal(numToFetch, that.numToFetch) &&
            Objects.equal(area_code, that.area_code);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(numToFetch, area_code);
    }

    public Integer getNumToFetch() {
        return numToFetch;
    }

    public String getArea_code() {
        return area_code;
    }
}
