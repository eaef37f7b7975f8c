/*
 * Fetches the service list for the credentials held in CredentialStore and delivers the parsed
 * GetServicesResponse.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import android.util.Log;

import com.auth.credentials.CredentialStore;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;

import retrofit2.Response;

public class GetServicesRequest extends AsyncRequest<GetServicesResponse> {

    private static final String TAG = "GetServicesRequest";

    public GetServicesRequest(RetrofitRequestListener<GetServicesResponse> requestListener) {
        super(requestListener);
    }

    @Override
    protected Result<?> doInBackground(Void... voids) {
        try {
            Response<GetServicesResponse> response = ApiUtils.getService()
                    .getServices(CredentialStore.getAppId(),
                            CredentialStore.getEmail(),
                            CredentialStore.getDeviceId())
                    .execute();
            GetServicesResponse servicesResult = response.body();
            // A null body or a non-2xx status becomes a Failure that carries the HTTP status
            // message.
            if (servicesResult == null || !response.isSuccessful()) {
                return new Failure(new Exception(response.message()));
            }
            return new SuccessResult<>(servicesResult);
        } catch (IOException e) {
            // I/O errors are logged with their cause, but the listener receives only a generic
            // "something went wrong" exception, not the original one.
            Log.e(TAG, e.getMessage(), e);
            new Failure(e);
            return new Failure(new Exception("something went wrong"));
        }
    }
}
