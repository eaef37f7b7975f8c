/*
 * Sends the requested service settings to the main API. The query is the services map from the
 * base class plus the app id, email and device id read from CredentialStore when the task runs.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.auth.credentials.CredentialStore;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class EnableVpnServicesRequest extends EnableServicesRequest {

    public EnableVpnServicesRequest(List<SetService> services, RetrofitRequestListener<BaseResponse> requestListener) {
        super(services, requestListener);
    }

    @Override
    protected Response<BaseResponse> performApiRequest(Map<String, String> query) throws IOException {
        return ApiUtils.getService().setServices(query).execute();
    }

    @Override
    protected Map<String, String> getQueryParams() {
        // The credential keys cannot collide with the base keys, because those all have the form
        // "services[...]".
        Map<String, String> queryParams = super.getQueryParams();
        queryParams.put("appid", CredentialStore.getAppId());
        queryParams.put("email", CredentialStore.getEmail());
        queryParams.put("devid", CredentialStore.getDeviceId());
        return queryParams;
    }
}
