/*
 * Uploads a list of traffic records to the main API, together with the app id, email and device id
 * read from CredentialStore when the task runs. It delivers the parsed BaseResponse.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.auth.credentials.CredentialStore;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.TrafficData;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class SaveDataUsageRequest extends AsyncRequest<BaseResponse> {

    /**
     * The list reference is stored without copying, so changes the caller makes to the list before
     * the task runs are included in the upload.
     */
    private final List<TrafficData> trafficData;

    public SaveDataUsageRequest(List<TrafficData> trafficData, RetrofitRequestListener<BaseResponse> requestListener) {
        super(requestListener);
        this.trafficData = trafficData;
    }

    @Override
    protected Result<?> doInBackground(Void... voids) {
        try {
            Response<BaseResponse> response = ApiUtils.getService()
                    .saveDataUsage(CredentialStore.getAppId(),
                            CredentialStore.getEmail(),
                            CredentialStore.getDeviceId(),
                            trafficData).execute();
            // A null body or a non-2xx status becomes a Failure that carries the HTTP status
            // message; the status inside the body is not checked here.
            if (response.body() == null || !response.isSuccessful()) {
                return new Failure(new Exception(response.message()));
            }
            return new SuccessResult<>(response.body());
        } catch (IOException e) {
            return new Failure(e);
        }
    }
}
