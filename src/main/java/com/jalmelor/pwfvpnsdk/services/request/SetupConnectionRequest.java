/*
 * Runs the VPN connection setup on a background thread and turns the server's reply into a
 * SetupConnectionResponse. When the cached server list is outdated, it first refreshes the cluster
 * list and re-prepares the VPN reconnect strategy. It then asks the subclass for a host name,
 * validates the account profile and sends the setup call with the subclass's service parameters.
 * Transport errors and thrown exceptions become a Failure, while rejections from the business
 * logic come back as a SuccessResult whose status is "fail" and whose code and request error type
 * the listeners use to decide between giving up and retrying. Credentials, the server list version
 * and the client IP are shared through CredentialStore, and the profile is shared through
 * ProfileCache.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.auth.credentials.CredentialStore;
import com.jalmelor.pwfvpnsdk.app.VPNReconnectStrategy;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.ProfileRequestHelper;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionRawResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;
import com.jalmelor.pwfvpnsdk.utility.ProfileCache;
import com.jalmelor.pwfvpnsdk.utility.AccountUtils;

import java.io.IOException;
import java.util.Map;

import retrofit2.Response;

public abstract class SetupConnectionRequest extends AsyncRequest<SetupConnectionResponse> {
    public static final String TAG = SetupConnectionRequest.class.getSimpleName();
    /**
     * Set by the subclass in obtainServerHostName and sent as the host argument of the setup call.
     */
    protected String hostName;
    /**
     * Passed to createFailResponse when obtainServerHostName returns false, so a subclass can set
     * it before reporting failure.
     */
    protected String errorMessage;

    public SetupConnectionRequest(RetrofitRequestListener<SetupConnectionResponse> requestListener) {
        super(requestListener);
    }

    public SetupConnectionRequest() {

    }

    /**
     * Returning false ends the request with a code 9907 fail response; returning true means
     * hostName is ready for the setup call.
     */
    protected abstract boolean obtainServerHostName() throws Exception;

    /**
     * Extra request parameters passed as a map to the setup endpoint, keyed by service name.
     */
    public abstract Map<String, String> setupServices();

    /**
     * Gives listeners a fresh instance to execute when they retry, so the instance that already
     * ran is not started again.
     */
    public abstract SetupConnectionRequest makeCopy();

    @Override
    protected Result<?> doInBackground(Void... voids) {
        try {
            // The cluster list is refreshed before any host is chosen, so that
            // obtainServerHostName below reads from the re-prepared strategy.
            if (CredentialStore.isServerListOutdated()) {
                Log.d(TAG, "Cached list of clusters is out of date. Request again.");
                Response<InitResponse> response = ApiUtils.getServiceConnection().init(CredentialStore.getAppId(), 1, CredentialStore.getServerListVersion(), CredentialStore.getClientIp()).execute();
                if (response.body() == null && !response.isSuccessful())
                    return new Failure(new Exception());
                if (response.body().getResult() != null && response.body().getResult().getClusters() != null) {
                    Log.d(TAG, "Cluster list has been successfully fetched. Prepare server again.");
                    // The new list version is stored before the strategy refetches and prepares a
                    // server, and the account info from the init reply is saved first.
                    CredentialStore.setServerListVersion(response.body().getResult().getNewServerListVersion());
                    AccountUtils.saveAccountInfo(getApplicationContext(), response.body());
                    VPNReconnectStrategy vpnReconnectStrategy = VpnConfiguration.getVpnReconnectStrategy();
                    vpnReconnectStrategy.resetRetryValues();
                    vpnReconnectStrategy.reFetchClusterList();
                    vpnReconnectStrategy.prepareServerForConnection();
                    Log.d(TAG, "Server has been prepared again.");
                } else {
                    // A missing result or cluster list is not an error here, and setup continues
                    // with the servers already known.
                    Log.d(TAG, "Can't fetch cluster list. Use old.");
                }
            }

            // A missing host is reported as a SuccessResult carrying code 9907, which the
            // listeners treat as final and do not retry.
            if (!obtainServerHostName())
                return new SuccessResult<>(createFailResponse(errorMessage));

            // The profile is checked before the setup endpoint is contacted, and a non-null value
            // is the failure response to return as is.
            SetupConnectionResponse validationResponse = doFirstProfileValidation();
            if (validationResponse != null)
                return new SuccessResult<>(validationResponse);

            Map<String, String> params = setupServices();

            // A blocking Retrofit call, which is fine here because this runs in doInBackground.
            Response<SetupConnectionRawResponse> res = ApiUtils.getServiceConnection().setupConnection(CredentialStore.getAppId(), CredentialStore.getEmail(), CredentialStore.getEncryptedPassword(), CredentialStore.getDeviceId(), 1,
                    hostName, CredentialStore.getServerListVersion(), CredentialStore.getClientIp(), params).execute();

            if (res.body() == null || !res.isSuccessful())
                return new Failure(new Exception());

            SetupConnectionRawResponse raw = res.body();

            // Account info, the client IP and the list version from the reply are stored even when
            // the status below is not "success".
            AccountUtils.saveAccountInfo(getApplicationContext(), raw);
            CredentialStore.setClientIp(raw.getClientIP());
            CredentialStore.setServerListVersion(raw.getNewServerListVersion());

            SetupConnectionResponse result = new SetupConnectionResponse();
            // On a non-success status the profile is fetched fresh instead of from the cache, to
            // tell a profile problem (type 1) from any other setup rejection. If the profile still
            // validates, the server's fields are echoed with request error type 2, which the
            // listeners do not count as a profile error, so they retry unless the code is one of
            // their final codes.
            if (!"success".equals(raw.getStatus())) {
                ProfileResponse profileResponse = requestProfile();

                // A missing profile body is turned into an IOException so the catch below reports
                // it as a Failure.
                if (profileResponse == null)
                    throw new IOException();

                ProfileValidationResult profileValidationResult = validateProfile(profileResponse);
                if (!profileValidationResult.result)
                    return new SuccessResult<>(profileValidationResult.failedProfileValidationResponse);

                ProfileCache.cacheProfile(profileResponse);
                CredentialStore.setDeviceName(profileValidationResult.deviceInfo.getDeviceName());

                result.setMessage(raw.getMessage());
                result.setStatusmsg(raw.getStatusmsg());
                result.setCode(raw.getCode());
                result.setStatus(raw.getStatus());
                result.setDialog(raw.getDialog());
                result.setRequestErrorType(2);
                return new SuccessResult<>(result);
            }

            // On success the client IP is also kept in the default shared preferences under
            // "client_local_ip". apply() writes it asynchronously.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("client_local_ip", raw.getClientIP());
            editor.apply();
            result.setStatus("success");
            result.setSetupConnectionRawResponse(raw);
            return new SuccessResult<>(result);
        } catch (IOException e) {
            e.printStackTrace();
            return new Failure(e);
        } catch (Exception e) {
            e.printStackTrace();
            return new Failure(e);
        }
    }

    /**
     * Code 9907 is one of the codes both listeners route to failConfigRequest instead of a retry.
     */
    public SetupConnectionResponse createFailResponse(String errorMessage) {
        SetupConnectionResponse response = new SetupConnectionResponse();
        response.setStatus("fail");
        response.setMessage(errorMessage);
        response.setCode("9907");
        return response;
    }

    public Context getApplicationContext() {
        return VpnConfiguration.getApplicationContext();
    }

    /**
     * Uses the cached profile when its status is "success" and fetches it otherwise. If validation
     * passes, it refreshes the cache and the stored device name and returns null so the caller
     * goes on; otherwise it returns the failure response.
     */
    private SetupConnectionResponse doFirstProfileValidation() throws IOException {
        ProfileResponse profileResponse = ProfileCache.getCachedProfile();

        if (!"success".equals(profileResponse.getStatus())) {
            profileResponse = requestProfile();

            if (profileResponse == null)
                throw new IOException();
        }

        ProfileValidationResult profileValidationResult = validateProfile(profileResponse);
        if (!profileValidationResult.result)
            return profileValidationResult.failedProfileValidationResponse;

        ProfileCache.cacheProfile(profileResponse);
        CredentialStore.setDeviceName(profileValidationResult.deviceInfo.getDeviceName());

        return null;
    }

    /**
     * Returns only the body. Retrofit gives null for an unsuccessful response, and callers turn
     * that into an IOException.
     */
    private ProfileResponse requestProfile() throws IOException {
        Response<ProfileResponse> res = ApiUtils.getService().profile(CredentialStore.getEmail(), CredentialStore.getEncryptedPassword(), CredentialStore.getDeviceId(), CredentialStore.getAppId()).execute();

        return res.body();
    }

    /**
     * Three checks run in order: for an existing account this device must be listed (code 9908),
     * the profile status must be "success" (the server's message, code and dialog are copied), and
     * the device limit must not be exceeded (code 9905). Every failure is marked request error
     * type 1 so the listeners stop instead of retrying. result is set true only in the
     * existing-account branch when the device is found, and a later check can still reset it.
     */
    private ProfileValidationResult validateProfile(ProfileResponse profileResponse) {
        ProfileValidationResult profileValidationResult = new ProfileValidationResult();
        profileValidationResult.failedProfileValidationResponse = new SetupConnectionResponse();

        if (ProfileRequestHelper.isExistingAccount(profileResponse)) {
            ProfileResponse.Device device = ProfileRequestHelper.getDescriptionForThisDevice(profileResponse);

            if (device == null) {
                createDeviceNotRegisteredFailResponse(profileValidationResult.failedProfileValidationResponse);
                profileValidationResult.result = false;
                return profileValidationResult;
            }

            profileValidationResult.result = true;
            profileValidationResult.deviceInfo = device;
        }

        if (!profileResponse.getStatus().equals("success")) {
            profileValidationResult.failedProfileValidationResponse.setStatus("fail");
            profileValidationResult.failedProfileValidationResponse.setMessage(profileResponse.getStatusmsg());
            profileValidationResult.failedProfileValidationResponse.setCode(profileResponse.getCode());
            profileValidationResult.failedProfileValidationResponse.setDialog(profileResponse.getDialog());
            profileValidationResult.failedProfileValidationResponse.setRequestErrorType(1);
            profileValidationResult.result = false;
            return profileValidationResult;
        }

        // This check takes no data from profileResponse.
        if (ProfileRequestHelper.isDeviceLimitExceeded(true)) {
            profileValidationResult.failedProfileValidationResponse.setStatus("fail");
            profileValidationResult.failedProfileValidationResponse.setCode("9905");
            profileValidationResult.failedProfileValidationResponse.setRequestErrorType(1);
            profileValidationResult.result = false;
        }

        return profileValidationResult;
    }

    /**
     * Fills the given response in place with code 9908 and type 1, the profile-error type.
     */
    private void createDeviceNotRegisteredFailResponse(SetupConnectionResponse setupConnectionResponse) {
        setupConnectionResponse.setStatus("fail");
        setupConnectionResponse.setCode("9908");
        setupConnectionResponse.setRequestErrorType(1);
    }

    /**
     * Holds the outcome of validateProfile. deviceInfo is set only when result is true, and
     * failedProfileValidationResponse is returned to the caller only when result is false.
     */
    private class ProfileValidationResult {
        public boolean result;
        public ProfileResponse.Device deviceInfo;
        public SetupConnectionResponse failedProfileValidationResponse;
    }
}
