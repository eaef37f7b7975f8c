/*
 * Orders a phone number from the service, either for a given numeric area code or for any area
 * code. The area code is kept as a string, with the sentinel "NA" standing for any. That string is
 * what loadData sends, what equality compares and what the getters decode.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.model.Phone;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import retrofit2.Call;

public class OrderNumberRequest extends AuthorizedRequest<Phone> {

    private static final String ANY_AREA_CODE = "NA";

    private final String areaCode;

    /**
     * When no area code is given, the sentinel is stored and sent, and hasAreaCode returns false.
     */
    public OrderNumberRequest() {
        super(Phone.class);
        this.areaCode = ANY_AREA_CODE;
    }

    public OrderNumberRequest(Integer areaCode) {
        super(Phone.class);

        Preconditions.checkNotNull(areaCode, "Area code can't be null");
        // For example, 415 is stored as "415", and getAreaCode later parses it back to 415.
        this.areaCode = String.valueOf(areaCode);
    }

    @Override
    public Call<Phone> loadData(String token) {
        return getService().orderNumber(token, areaCode);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("areaCode", areaCode)
            .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrderNumberRequest that = (OrderNumberRequest) o;
        return Objects.equal(areaCode, that.areaCode);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(areaCode);
    }

    /**
     * Returns null for the sentinel instead of parsing it, because Integer.valueOf would throw
     * NumberFormatException on it.
     */
    public Integer getAreaCode() {
        return hasAreaCode() ? Integer.valueOf(areaCode) : null;
    }

    public boolean hasAreaCode() {
        return !areaCode.equals(ANY_AREA_CODE);
    }
}
