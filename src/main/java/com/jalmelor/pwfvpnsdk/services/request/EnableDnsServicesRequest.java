/*
 * Sends the requested service settings to the DNS service. It reuses the query that the base class
 * builds from the service list and adds the current login to it.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.auth.credentials.CredentialStore;
import com.jalmelor.pwfvpnsdk.services.DnsService;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class EnableDnsServicesRequest extends EnableServicesRequest {

    public EnableDnsServicesRequest(List<SetService> services, RetrofitRequestListener<BaseResponse> requestListener) {
        super(services, requestListener);
    }

    @Override
    protected Response<BaseResponse> performApiRequest(Map<String, String> query) throws IOException {
        DnsService service = ApiUtils.getDnsService();
        // If the DNS service cannot be obtained, this builds a 500 error response instead of
        // throwing, so the base class reports it as a Failure carrying that response's message.
        if (service == null) {
            return Response.error(500, ResponseBody.create(MediaType.parse("text"),
                    "can't instantiate DNS service"));
        }
        return service.setDnsServices(query).execute();
    }

    @Override
    protected Map<String, String> getQueryParams() {
        // The base class returns a new HashMap on each call, so adding the login here changes only
        // this request's query.
        Map<String, String> queryParams = super.getQueryParams();
        queryParams.put("login", CredentialStore.getLogin());
        return queryParams;
    }
}
