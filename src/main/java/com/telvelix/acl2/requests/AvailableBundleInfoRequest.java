/*
 * Fetches the bundle plans as an authorized request: the base class supplies the token and the
 * service, and loadData only builds the call.
 */
package com.telvelix.acl2.requests;

import com.telvelix.acl2.model.BundlePlanInfo;
import com.telvelix.acl2.requests.auth.AuthorizedRequest;

import java.util.List;

import retrofit2.Call;

/**
 * The bundle plans the focused account may switch to.
 */
public class AvailableBundleInfoRequest extends AuthorizedRequest<List<BundlePlanInfo>> {

    /**
     * List.class cannot name its element type, so the raw cast only satisfies the constructor's
     * Class parameter; it does not check the element type.
     */
    @SuppressWarnings("unchecked")
    public AvailableBundleInfoRequest() {
        super((Class<List<BundlePlanInfo>>) (Class) List.class);
    }

    @Override
    public Call<List<BundlePlanInfo>> loadData(String token) {
        return getService().getAvailableBundlePlans(token);
    }
}
