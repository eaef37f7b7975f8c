/*
 * Builds an authorized request that adds an international voice plan by SKU and yields a Purchase.
 * The caller supplies the SKU when constructing it, and loadData later receives the token and
 * passes both to the service. Equality, hashing and the string form depend on the SKU alone, so
 * two requests for the same SKU compare equal.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.model.Purchase;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class AddInternationalPlanRequest extends AuthorizedRequest<Purchase> {

    /**
     * SKU passed to the service; it may be null, which equals and hashCode handle through Objects.
     */
    private final String voicePlanSku;

    public AddInternationalPlanRequest(final String voicePlanSku) {
        super(Purchase.class);
        this.voicePlanSku = voicePlanSku;
    }

    @Override
    public Call<Purchase> loadData(String token) {
        // The SKU comes before the token in this service call.
        return getService().addInternationalPlan(voicePlanSku, token);
    }

    public String getSku() {
        return voicePlanSku;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AddInternationalPlanRequest that = (AddInternationalPlanRequest) o;
        return Objects.equal(voicePlanSku, that.voicePlanSku);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(voicePlanSku);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                          .add("voicePlanSku", voicePlanSku)
                          .toString();
    }

}
