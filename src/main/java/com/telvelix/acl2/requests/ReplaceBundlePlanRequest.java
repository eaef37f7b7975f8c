/*
 * Wraps a single product sku into an authorized call to the service's replaceBundlePlan, whose
 * reply is parsed as a SwitchBundleResponse.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.model.SwitchBundleResponse;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;

import retrofit2.Call;

public class ReplaceBundlePlanRequest extends AuthorizedRequest<SwitchBundleResponse> {

    private String sku;

    public ReplaceBundlePlanRequest(String sku) {
        super(SwitchBundleResponse.class);
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public Call<SwitchBundleResponse> loadData(String token) {
        // Unlike the other requests in this package, this one passes the sku before the token.
        return getService().replaceBundlePlan(sku, token);
    }
}
