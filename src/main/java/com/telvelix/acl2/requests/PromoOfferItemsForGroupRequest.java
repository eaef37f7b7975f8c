/*
 * Requests a number of promotional offers for one product group. It sends the group's name, the
 * count and the token, with fixed false and 0 leading arguments. Equality, hashing and toString
 * use the group and the count.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.model.ProductGroup;
import com.telvelix.acl2.model.PromoOfferItems;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import retrofit2.Call;

public class PromoOfferItemsForGroupRequest extends AuthorizedRequest<PromoOfferItems> {

    private ProductGroup productGroup;
    private Integer numberOfOffers;

    /**
     * productGroup is not checked here, so a null group fails only later, when loadData calls
     * getName. The int count is boxed, so numberOfOffers is never null.
     */
    public PromoOfferItemsForGroupRequest(ProductGroup productGroup, int numberOfOffers) {
        super(PromoOfferItems.class);
        this.productGroup = productGroup;
        this.numberOfOffers = numberOfOffers;
    }

    @Override
    public Call<PromoOfferItems> loadData(String token) {
        // Only the group's name is sent, not the object, so two groups with the same name produce
        // the same call.
        return getService().getPromoOfferItemsForGroup(false, 0, productGroup.getName(), numberOfOffers, token);
    }

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public Integer getNumberOfOffers() {
        return numberOfOffers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PromoOfferItemsForGroupRequest that = (PromoOfferItemsForGroupRequest) o;
        return Objects.equal(productGroup, that.productGroup) &&
            Objects.equal(numberOfOffers, that.numberOfOffers);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(productGroup, numberOfOffers);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("productGroup", productGroup)
            .add("numberOfOffers", numberOfOffers)
            .toString();
    }
}
