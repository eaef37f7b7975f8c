/*
 * Runs one poll call on the DNS service off the caller's thread and wraps the outcome for the base
 * request's listener: a success carrying the reply body, or a failure carrying the thrown
 * exception.
 */
package com.jalmelor.pwfvpnsdk.services.longpolling;

import com.jalmelor.pwfvpnsdk.services.DnsService;
import com.jalmelor.pwfvpnsdk.services.pojo.PollingResponse;
import com.jalmelor.pwfvpnsdk.services.request.AsyncRequest;
import com.jalmelor.pwfvpnsdk.services.request.RetrofitRequestListener;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

public class LongPollingRequest extends AsyncRequest<PollingResponse> {

    public LongPollingRequest(RetrofitRequestListener<PollingResponse> requestListener) {
        super(requestListener);
    }

    @Override
    protected Result<?> doInBackground(Void... params) {
        try {
            DnsService service = ApiUtils.getDnsService();

            // ApiUtils may return no service, which is reported as a failure instead of a null
            // dereference.
            if (service == null) {
                return new Failure(new IllegalStateException("can't instantiate DNS service"));
            }

            // With Retrofit, body() is null for an unsuccessful or empty reply, and that null
            // still goes out as a success.
            PollingResponse data = service.pollVidoIp().execute().body();
            return new SuccessResult<>(data);
        }catch (Exception e){
            return new Failure(e);
        }
    }
}
