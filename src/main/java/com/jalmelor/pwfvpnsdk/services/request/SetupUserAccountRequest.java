/*
 * Signs a user in on a background thread by chaining blocking Retrofit calls: an optional
 * password-encryption call, a profile fetch, then either a serial fetch for a device already on
 * the account or a device registration, and finally an init call that refreshes server clusters.
 * Each step writes its output to CredentialStore or to the profile, account and cluster stores
 * before the next call runs, so the order of the steps matters. Transport problems (a non-2xx
 * reply, an IOException, a null init body) come back as Failure. Server replies with status "fail"
 * and the device-limit case come back as a SuccessResult holding a SetupUserAccountResponse with
 * status "fail" and an SDK error code.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import android.content.Context;
import android.util.Log;

import com.auth.credentials.CredentialStore;
import com.jalmelor.pwfvpnsdk.R;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.ServerClusterStore;
import com.jalmelor.pwfvpnsdk.services.ErrorCodes;
import com.jalmelor.pwfvpnsdk.services.MobileService;
import com.jalmelor.pwfvpnsdk.services.ProfileRequestHelper;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.EncryptPasswordResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SerialResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupUserAccountResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;
import com.jalmelor.pwfvpnsdk.utility.AccountUtils;
import com.jalmelor.pwfvpnsdk.utility.ProfileCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Response;

public class SetupUserAccountRequest extends AsyncRequest<SetupUserAccountResponse> {
    private static final String TAG = "SetupUserAccountRequest";
    /**
     * Held weakly so a pending request does not keep the caller's Context alive; when it has been
     * collected, the device-limit branch below is skipped.
     */
    private final WeakReference<Context> context;
    private final String email;
    private final String password;
    /**
     * True when password already holds the server-encrypted form, so the encryption call is
     * skipped and password is sent unchanged.
     */
    private final boolean encrypted;

    public SetupUserAccountRequest(Context context, String email, String password, boolean encrypted, RetrofitRequestListener<SetupUserAccountResponse> requestListener) {
        super(requestListener);
        this.context = new WeakReference<>(context);
        this.email = email;
        this.password = password;
        this.encrypted = encrypted;
    }

    /**
     * Returns at the first step that fails; only when init returns clusters does it report status
     * "success", with the encrypted password attached for the caller.
     */
    @Override
    protected com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.Result<?> doInBackground(Void... params) {
        MobileService service = ApiUtils.getService();
        String encryptedPassword;

        try {
            if(!encrypted) {
                Response<EncryptPasswordResponse> encryptPasswordResponse = service.encryptPassword(CredentialStore.getAppId(), email, password).execute();
                EncryptPasswordResponse encryptPasswordResponseBody = encryptPasswordResponse.body();
                // A non-2xx reply ends the flow as a Failure carrying the HTTP message; nothing
                // has been written to CredentialStore at this point.
                if(!encryptPasswordResponse.isSuccessful()) {
                    return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.Failure(new Exception(encryptPasswordResponse.message()));
                } else {
                    // A "fail" status is returned as a result rather than a Failure, with the
                    // server's code, message and status copied and a generic network-command
                    // error, since this step does not map server codes.
                    if(encryptPasswordResponseBody != null && "fail".equals(encryptPasswordResponseBody.getStatus())) {
                        SetupUserAccountResponse r = new SetupUserAccountResponse();
                        r.setSdkErrorCode(BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
                        cloneResponse(encryptPasswordResponseBody, r);
                        return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.SuccessResult(r);
                    }
                    encryptedPassword = encryptPasswordResponseBody.getEncryptedPassword();
                }
            } else {
                encryptedPassword = password;
            }
            // Stored before the profile call, and never rolled back, so the credentials stay in
            // CredentialStore even if a later step fails.
            CredentialStore.setEncryptedPassword(encryptedPassword);
            CredentialStore.setEmail(email);

            Response<ProfileResponse> profileResponse = service.profile(email, encryptedPassword, CredentialStore.getDeviceId(), CredentialStore.getAppId()).execute();
            ProfileResponse profileResponseBody = profileResponse.body();

            // true when this device is already in the account's device list
            boolean deviceRegistered = false;
            // A non-2xx profile reply ends the flow as a Failure; the credentials stored just
            // above remain.
            if(!profileResponse.isSuccessful()) {
                return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.Failure(new Exception(profileResponse.message()));
            } else {
                // Profile refusals go through setSdkErrorCodeForResponse, so wrong credentials, a
                // wrong password and an expired account each get their own SDK code.
                if(profileResponseBody != null && "fail".equals(profileResponseBody.getStatus())) {
                    SetupUserAccountResponse r = new SetupUserAccountResponse();
                    cloneResponse(profileResponseBody, r);
                    setSdkErrorCodeForResponse(profileResponseBody, r);
                    return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.SuccessResult(r);
                }
                ProfileCache.cacheProfile(profileResponseBody);
                CredentialStore.setLogin(profileResponseBody.getLogin());

                // Looks for the stored device id in the account's device list; on a match, the
                // device name from the profile is saved and the scan stops. An empty list leaves
                // deviceRegistered false, which leads to registration below.
                List<ProfileResponse.Device> devlist = profileResponseBody.getDevlist();
                if (devlist.size() > 0) {
                    String deviceId = CredentialStore.getDeviceId();
                    for (ProfileResponse.Device device : devlist) {
                        if (device.getDevId().equals(deviceId)) {
                            CredentialStore.setDeviceName(device.getDeviceName());
                            deviceRegistered = true;
                            break;
                        }
                    }
                }
            }
            Context appContext = context.get();
            // If the limit is reported as exceeded but the Context is gone, the flow falls through
            // to the serial or register branch instead of returning the limit error.
            boolean limitExceeded = ProfileRequestHelper.isDeviceLimitExceeded(deviceRegistered);

            if (limitExceeded && appContext != null) {
                SetupUserAccountResponse r = new SetupUserAccountResponse();
                r.setStatus("fail");
                // The message comes from a string resource formatted with the email as its
                // argument.
                r.setMessage(appContext.getApplicationContext().getString(R.string.home_device_limit_reached_error_text, email));
                r.setSdkErrorCode(BaseResponse.VpnMgrErrorType.ACCOUNT_ERROR_DEVICE_LIMIT_REACHED);
                return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.SuccessResult<>(r);
            } else if (deviceRegistered) {
                Response<SerialResponse> serialResponse = service.getSerial(CredentialStore.getAppId(), email, encryptedPassword, CredentialStore.getDeviceId()).execute();
                if(!serialResponse.isSuccessful()) {
                    return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.Failure(new Exception(serialResponse.message()));
                }
                SerialResponse serialResponseBody = serialResponse.body();
                if(serialResponseBody != null && "fail".equals(serialResponseBody.getStatus())) {
                    SetupUserAccountResponse r = new SetupUserAccountResponse();
                    cloneResponse(serialResponseBody, r);
                    setSdkErrorCodeForResponse(serialResponseBody, r);
                    return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.SuccessResult<SetupUserAccountResponse>(r);
                }
            } else {
                // A device not yet on the account is registered; the email is sent twice, once
                // directly and once as read back from CredentialStore, where it was stored above.
                Response<BaseResponse> registerDeviceResponse = service.register(CredentialStore.getAppId(), email, encryptedPassword, CredentialStore.getDeviceId(), CredentialStore.getEmail()).execute();
                if(!registerDeviceResponse.isSuccessful()) {
                    return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.Failure(new Exception(registerDeviceResponse.message()));
                } else {
                    BaseResponse registerBaseResponseBody = registerDeviceResponse.body();
                    if(registerBaseResponseBody != null && "fail".equals(registerBaseResponseBody.getStatus())) {
                        SetupUserAccountResponse r = new SetupUserAccountResponse();
                        cloneResponse(registerBaseResponseBody, r);
                        // Same mapping as setSdkErrorCodeForResponse except that an
                        // expired-account code is not singled out, so it ends as a network-command
                        // error.
                        if(ErrorCodes.ERROR_CODE_ACCOUNT_CAN_NOT_BE_LOCATED.equals(registerBaseResponseBody.getCode())) {
                            r.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
                        } else if (ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(registerBaseResponseBody.getCode())) {
                            r.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
                        }else if (ErrorCodes.ERROR_CODE_INCORRECT_PASSWORD.equals(registerBaseResponseBody.getCode())) {
                            r.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_PASSWORD);
                        } else {
                            r.setSdkErrorCode(BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
                        }
                        return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.SuccessResult<>(r);
                    }
                    // the cached profile's device list lacks this device now
                    ProfileRequestHelper.cleanProfile();
                }
            }

            // Both branches meet here. Init sends the stored server-list version and client IP,
            // and a good reply replaces both, so the next init reports the values now held.
            Response<InitResponse> initResponse = service.init(CredentialStore.getAppId(), 1, CredentialStore.getServerListVersion(), CredentialStore.getClientIp()).execute();
            if (!initResponse.isSuccessful()) {
                return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.Failure(new Exception(initResponse.message()));
            } else {
                InitResponse initResponseBody = initResponse.body();
                if (initResponseBody != null) {
                    // Success needs both a result and a cluster list; the client IP, the
                    // server-list version, the full init reply and the clusters are all saved
                    // before returning.
                    if (initResponseBody.getResult() != null && initResponseBody.getResult().getClusters() != null) {
                        CredentialStore.setClientIp(initResponseBody.getResult().getLocation().getIp());
                        CredentialStore.setServerListVersion(initResponseBody.getResult().getNewServerListVersion());
                        AccountUtils.saveInitResponse(VpnConfiguration.getApplicationContext(), initResponseBody);
                        ServerClusterStore.saveClusters(initResponseBody.getResult().getClusters());
                        SetupUserAccountResponse r = new SetupUserAccountResponse();
                        r.setEncryptedPassword(encryptedPassword);
                        r.setStatus("success");
                        return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.SuccessResult(r);
                    } else {
                        // A body without a result or a cluster list becomes a "fail" result from
                        // createFailResponse, not a Failure.
                        return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.SuccessResult(createFailResponse("Init request fails."));
                    }
                } else {
                    return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.Failure(new Exception("Error"));
                }
            }

        } catch (IOException e) {
            // Catches I/O errors from any of the blocking execute calls; state written by earlier
            // steps stays as it is.
            Log.e(TAG, "something went wrong", e);
            return new com.jalmelor.pwfvpnsdk.services.request.AsyncRequest.Failure(e);
        }
    }

    /**
     * Copies only code, message and status; the SDK error code is not copied, so every caller sets
     * it separately.
     */
    private void cloneResponse(BaseResponse src, BaseResponse dst) {
        dst.setCode(src.getCode());
        dst.setMessage(src.getMessage());
        dst.setStatus(src.getStatus());
    }

    /**
     * Builds the generic "fail" result with a fixed server-style code and the network-command SDK
     * error.
     */
    public SetupUserAccountResponse createFailResponse(String errorMessage) {
        SetupUserAccountResponse r = new SetupUserAccountResponse();
        r.setStatus("fail");
        r.setMessage(errorMessage);
        r.setCode("9901");
        r.setSdkErrorCode(BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
        return r;
    }

    /**
     * Maps server codes to SDK error types, for example a code equal to
     * ERROR_CODE_INCORRECT_PASSWORD gives AUTH_ERROR_WRONG_PASSWORD; a code matching none of the
     * four constants gives NETWORK_COMMAND_RESULT_ERROR.
     */
    public static void setSdkErrorCodeForResponse(BaseResponse src, BaseResponse dst) {
        if(ErrorCodes.ERROR_CODE_ACCOUNT_CAN_NOT_BE_LOCATED.equals(src.getCode())) {
            dst.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
        } else if (ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(src.getCode())) {
            dst.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
        }else if (ErrorCodes.ERROR_CODE_INCORRECT_PASSWORD.equals(src.getCode())) {
            dst.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_PASSWORD);
        } else if (ErrorCodes.ERROR_CODE_ACCOUNT_EXPIRED.equals(src.getCode())) {
            dst.setSdkErrorCode(BaseResponse.VpnMgrErrorType.ACCOUNT_ERROR_ACCOUNT_EXPIRED);
        } else {
            dst.setSdkErrorCode(BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
        }
    }
}
