/*
 * Requests saving statistics for the from–to range and the traffic type. It sends these with the
 * app id, email and device id, and delivers the parsed SavingStatsResponse.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.auth.credentials.CredentialStore;
import com.jalmelor.pwfvpnsdk.services.pojo.SavingStatsResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.TrafficData;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;

import retrofit2.Response;

public class GetSavingStatsRequest extends AsyncRequest<SavingStatsResponse> {

    /**
     * The range bounds are passed to the service unchanged; this class applies no unit conversion
     * or ordering check.
     */
    private final long from;
    private final long to;
    private final TrafficData.Type type;

    public GetSavingStatsRequest(long from, long to, TrafficData.Type savingType,
                                 RetrofitRequestListener<SavingStatsResponse> requestListener) {
        super(requestListener);
        this.from = from;
        this.to = to;
        this.type = savingType;
    }

    @Override
    protected Result<?> doInBackground(Void... voids) {
        try {
            // Credentials are read when the task runs on the background thread, not when the
            // request is constructed.
            Response<SavingStatsResponse> response = ApiUtils.getService()
                    .getSavingsStats(CredentialStore.getAppId(),
                            CredentialStore.getEmail(),
                            CredentialStore.getDeviceId(),
                            from, to, type)
                    .execute();
            SavingStatsResponse stats = response.body();
            // A null body or a non-2xx status becomes a Failure that carries the HTTP status
            // message.
            if (stats == null || !response.isSuccessful()) {
                return new Failure(new Exception(response.message()));
            }
            return new SuccessResult<>(stats);
        } catch (IOException e) {
            return new Failure(e);
        }
    }
}
