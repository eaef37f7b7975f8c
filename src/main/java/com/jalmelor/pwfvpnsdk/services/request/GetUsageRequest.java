/*
 * Fetches usage data in two calls that must run in order. The first call gets a serial for the
 * account using the app id, email, encrypted password and device id. The second call requests
 * usage with that serial, the span flag and the span. Either call stops the task with a Failure on
 * a null body, a non-2xx status, or a status other than "success" in any case.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import android.content.Context;
import android.util.Log;

import com.auth.credentials.CredentialStore;
import com.jalmelor.pwfvpnsdk.services.MobileService;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SerialResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;

import retrofit2.Response;

public class GetUsageRequest extends AsyncRequest<BaseResponse> {

    private static final String TAG = "GetUsageRequest";

    /**
     * These are the defaults used by the short constructor: a span of 30 with the flag "sessions".
     */
    private static final String SPAN_FLAG_SESSIONS = "sessions";
    private static final int SPAN = 30;

    private final Context applicationContext;
    private final String spanFlag;
    private final int span;

    public GetUsageRequest(Context applicationContext, RetrofitRequestListener<BaseResponse> requestListener) {
        this(applicationContext, SPAN, SPAN_FLAG_SESSIONS, requestListener);
    }

    public GetUsageRequest(Context applicationContext, int span, String spanFlag, RetrofitRequestListener<BaseResponse> requestListener) {
        super(requestListener);
        // applicationContext must be non-null. Only its application context is kept, so the
        // request holds no reference to a shorter-lived context such as an Activity.
        this.applicationContext = applicationContext.getApplicationContext();
        this.span = span;
        this.spanFlag = spanFlag;
    }

    @Override
    protected Result<?> doInBackground(Void... voids) {
        try {
            MobileService apiService = ApiUtils.getService();
            retrofit2.Response<SerialResponse> serialResponse = apiService.getSerial(
                    CredentialStore.getAppId(),
                    CredentialStore.getEmail(),
                    CredentialStore.getEncryptedPassword(),
                    CredentialStore.getDeviceId()).execute();

            SerialResponse serialResult = serialResponse.body();
            // The second call needs the serial, so any problem here returns before the usage
            // request is sent.
            if (serialResult == null || !serialResponse.isSuccessful()) {
                return new Failure(new Exception(serialResponse.message()));
            } else if (!"success".equalsIgnoreCase(serialResult.getStatus())) {
                return new Failure(new Exception("invalid serialResponse status = " + serialResult.getStatus()));
            }

            // The serial from the first call is the only value passed from one step to the next.
            retrofit2.Response<UsageResponse> usageResponse = apiService.usage(
                    CredentialStore.getAppId(),
                    CredentialStore.getEmail(),
                    CredentialStore.getEncryptedPassword(),
                    CredentialStore.getDeviceId(),
                    serialResult.getSerial(),
                    spanFlag,
                    span).execute();
            UsageResponse usageResult = usageResponse.body();
            if (usageResult == null || !usageResponse.isSuccessful()) {
                return new Failure(new Exception(usageResponse.message()));
            } else if (!"success".equalsIgnoreCase(usageResult.getStatus())) {
                return new Failure(new Exception("invalid usageResponse status = " + usageResult.getStatus()));
            }

            // The listener is typed for BaseResponse, so it receives this UsageResponse through
            // that supertype.
            return new SuccessResult<>(usageResult);
        } catch (IOException ie) {
            Log.e(TAG, ie.getMessage(), ie);
            return new Failure(ie);
        }
    }
}
