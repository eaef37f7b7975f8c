/*
 * Reports a VPN error to the main API. It builds a JSON list with one entry holding the server IP,
 * server name, account name, error text and current time. It sends this with the app id, device
 * id, distributor, email, the platform "ANDROID", the OS release, the app version and the client
 * IP. The result is a success only for a 2xx reply with a body; every other outcome is a Failure.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.auth.credentials.CredentialStore;
import com.google.gson.Gson;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;
import com.jalmelor.pwfvpnsdk.utility.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class LogVpnErrorRequest extends AsyncRequest<BaseResponse> {

    private static final String TAG = "LogVpnErrorRequest";

    private String error;

    public LogVpnErrorRequest(String error, RetrofitRequestListener<BaseResponse> requestListener) {
        super(requestListener);
        this.error = error;
    }

    @Override
    protected Result<?> doInBackground(Void... voids) {
        try {
            // The account name is recorded in the entry as the cluster name; this line
            // dereferences the account that AccountUtils returns.
            String accountName = AccountUtils.getAccount(VpnConfiguration.getApplicationContext()).getName();
            // This reads the version name of the app's own package; a lookup failure is reported
            // as a Failure through the NameNotFoundException handler.
            String appVersion = VpnConfiguration.getApplicationContext().getPackageManager().getPackageInfo(VpnConfiguration.getApplicationContext().getPackageName(), 0).versionName;
            String osVersion = Build.VERSION.RELEASE;
            // make errors params
            List<ErrorInfo> errorList = new ArrayList<ErrorInfo>();
            ErrorInfo info = new ErrorInfo();
            info.serverip = CredentialStore.getServerIp();
            info.servername = CredentialStore.getServerName();
            info.clustername = accountName;
            info.error = error;
            // The timestamp is sent as the decimal string of epoch milliseconds, for example
            // "1700000000000".
            info.timestamp = String.valueOf(System.currentTimeMillis());
            errorList.add(info);
            // Gson writes each ErrorInfo's fields under their field names, so the payload looks
            // like [{"serverip":…,"servername":…,"clustername":…,"error":…,"timestamp":…}].
            String logMessages = (new Gson()).toJson(errorList);
            String appId = CredentialStore.getAppId();
            // appId must be non-null, because getDistributor calls lastIndexOf on it.
            String distributor = getDistributor(appId);

            Response response = ApiUtils.getService().logVpnError(
                    appId,
                    CredentialStore.getDeviceId(),
                    distributor,
                    CredentialStore.getEmail(),
                    "ANDROID",
                    osVersion,
                    appVersion,
                    CredentialStore.getClientIp(),
                    logMessages).execute();

            // Unlike the other requests, a non-2xx status or a null body falls through instead of
            // returning the HTTP message.
            if (response.isSuccessful() && response.body() != null) {
                return new SuccessResult<>(response.body());
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return new Failure(e);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
            return new Failure(e);
        }
        // This is reached after a non-2xx status or a null body, and reports an exception with no
        // message.
        return new Failure(new Exception());
    }

    // distributor is the part of the app id before the last '-'
    private String getDistributor(String appId) {
        // Example: "abc-def-12" gives "abc-def", and an id without '-' gives an empty string.
        int lastIndex = appId.lastIndexOf("-");
        if (lastIndex < 0) {
            return "";
        } else {
            return appId.substring(0, lastIndex);
        }
    }

    /**
     * The field names become the JSON keys the server receives, so renaming a field changes the
     * payload.
     */
    private class ErrorInfo {
        public String serverip;
        public String servername;
        public String clustername;
        public String error;
        public String timestamp;
    }
}
