/*
 * Fetches the certificate from the DNS service and gives the listener the whole Retrofit Response,
 * not just its body.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.jalmelor.pwfvpnsdk.services.DnsService;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;

import retrofit2.Response;

public class GetCertificateRequest extends AsyncRequest<Response> {

    public GetCertificateRequest(RetrofitRequestListener<Response> requestListener) {
        super(requestListener);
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
            Response response = dnsService.getCertificate().execute();
            // The body is checked for null, but the success payload is still the full Response.
            if (response.body() == null || !response.isSuccessful()) {
                return new Failure(new Exception(response.message()));
            }
            return new SuccessResult<>(response);
        } catch (IOException e) {
            return new Failure(e);
        }
    }
}
