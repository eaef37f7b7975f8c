/*
 * Asks the DNS service to reset the temporarily stopped services for the given login, and delivers
 * the parsed BaseResponse.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.jalmelor.pwfvpnsdk.services.DnsService;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;

import retrofit2.Response;

public class ResetTemporaryStoppedServicesRequest extends AsyncRequest<BaseResponse> {

    private final String login;

    public ResetTemporaryStoppedServicesRequest(String login, RetrofitRequestListener<BaseResponse> requestListener) {
        super(requestListener);
        this.login = login;
    }

    @Override
    protected Result<?> doInBackground(Void... voids) {
        try {
            DnsService dnsService = ApiUtils.getDnsService();
            // If the DNS service cannot be obtained, this is reported as a Failure rather than
            // thrown.
            if (dnsService == null) {
                return new Failure(new Exception("can't instantiate DNS service"));
            }
            Response<BaseResponse> response =
                    dnsService.resetTemporaryStoppedServices(login).execute();
            // A null body or a non-2xx status becomes a Failure that carries the HTTP status
            // message.
            if (response.body() == null || !response.isSuccessful()) {
                return new Failure(new Exception(response.message()));
            }
            return new SuccessResult<>(response.body());
        } catch (IOException e) {
            return new Failure(e);
        }
    }
}
