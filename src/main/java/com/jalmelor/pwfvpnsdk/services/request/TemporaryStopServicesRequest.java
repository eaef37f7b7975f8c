/*
 * Asks the DNS service of the current VPN server, on a background thread, to pause a set of
 * services for given periods. The request path is built from the login plus one entry per service.
 * The reply body is handed back only when the HTTP call succeeds and has a body; a missing DNS
 * service, a non-2xx or empty reply, or an I/O error becomes a Failure.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.jalmelor.pwfvpnsdk.services.DnsService;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.StopService;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class TemporaryStopServicesRequest extends AsyncRequest<BaseResponse> {
    private final List<StopService> services;
    private final String login;

    public TemporaryStopServicesRequest(List<StopService> services, String login, RetrofitRequestListener<BaseResponse> requestListener) {
        super(requestListener);
        this.services = services;
        this.login = login;
    }

    @Override
    protected Result<?> doInBackground(Void... voids) {
        try {
            DnsService dnsService = ApiUtils.getDnsService();
            if (dnsService != null) {
                Response<BaseResponse> response = dnsService.temporaryStopServices("/temporarily_stop_services.php" + getQuery()).execute();
                if(response.body() != null && response.isSuccessful()) {
                    return new SuccessResult<>(response.body());
                } else {
                    return new Failure(new Exception(response.message()));
                }
            } else {
                return new Failure(new Exception("can't instantiate DNS service"));
            }
        } catch (IOException e) {
            return new Failure(e);
        }
    }

    /**
     * Builds the query by string concatenation; for login "u1" with service "a" paused 600 and "b"
     * paused 60 it yields "?login=u1&services[a]=600&services[b]=60", and an empty list yields
     * only the login part.
     */
    private String getQuery() {
        StringBuilder query = new StringBuilder("?");
        query.append("login=").append(login);
        for (int i=0; i < services.size(); i++) {
            String serviceId = services.get(i).getId();
            query.append('&').append("services").
                    append('[').append(serviceId).append(']').append("=").append(services.get(i).getPausePeriodSeconds());
        }
        return query.toString();
    }
}
