/*
 * Base type that holds the service a request calls and leaves subclasses to create the network
 * call.
 */
package com.telvelix.acl2.requests.auth;

import com.telvelix.acl2.TelveLix;

import retrofit2.Call;

@SuppressWarnings("unused")
public abstract class TelveLixRequest<RESPONSE> {

    private TelveLix service;

    public TelveLixRequest(Class<RESPONSE> responseClass) {
    }

    public void setService(TelveLix service) {
        this.service = service;
    }

    public TelveLix getService() {
        return service;
    }

    /**
     * Subclasses return the prepared call; the service must be set before this runs.
     */
    public abstract Call<RESPONSE> loadDataFromNetwork() throws Exception;

}
