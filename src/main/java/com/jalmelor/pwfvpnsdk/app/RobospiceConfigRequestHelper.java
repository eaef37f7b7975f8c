/*
 * Runs the request for VPN connection details and passes each outcome to the `VpnIntegrator` held
 * in `VpnConfiguration`. Starting branches on the stored protection mode. VPN mode refetches
 * clusters, prepares a server and sends the first request. Any other mode prepares the DNS
 * strategy and schedules a DNS connection. On success the gateway details are unpacked and handed
 * to the integrator. On failure both strategies' retry values are reset and the error code,
 * message and response are kept for the getters. Every collaborator is looked up in
 * `VpnConfiguration` on each call, so those entries must be set before these methods run.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.util.Log;

import com.jalmelor.pwfvpnsdk.ProtectionMode;
import com.jalmelor.pwfvpnsdk.ServerClusterStore;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.RetrofitClientConnection;

public class RobospiceConfigRequestHelper implements ConfigRequestHelper<SetupConnectionResponse> {

    private static final String TAG = RobospiceConfigRequestHelper.class.getSimpleName();
    /**
     * Starts as `NO_ERROR` until `failConfigRequest` overwrites it through `setConfigError`.
     */
    private BaseResponse.VpnMgrErrorType mConfigError = BaseResponse.VpnMgrErrorType.NO_ERROR;
    private String mErrorAdditionalInfo;
    private Object mConfigErrorResponse;

    /**
     * This helper holds no context, so attach and detach do nothing.
     */
    @Override
    public void attachContext(Context context) {}

    @Override
    public void detachContext() {}

    @Override
    public void startConfigRequest() {
        // check connection mode
        if (ProtectionMode.fromValue(ServerClusterStore.getModeValue()) == ProtectionMode.VPN) {
            // always start fetching clusters on start
            getVpnReconnectStrategy().reFetchClusterList();
            // The server is prepared after the cluster refetch is requested and before the first
            // request goes out.
            getVpnReconnectStrategy().prepareServerForConnection();

            getVpnReconnectStrategy().executeFirstRequest(null);
        } else {
            // The DNS branch never refetches clusters; it only prepares a server and hands off to
            // the integrator.
            getDnsReconnectionStrategy().prepareServerForConnection();

            VpnConfiguration.getVpnIntegrator().scheduleDnsConnection();
        }
    }

    @Override
    public void stopConfigRequest() {
        // Pending Retrofit requests are cancelled first, then both strategies' retry values are
        // cleared, so a later start does not inherit old retries.
        RetrofitClientConnection.cancelAllRequests();

        getVpnReconnectStrategy().resetRetryValues();
        getDnsReconnectionStrategy().resetRetryValues();
    }

    @Override
    public void retryConfigRequest() {
        // must be set
        getVpnReconnectStrategy().prepareServerForConnection();

        // The integrator is told to retry only if preparing left a current server; a null name
        // means no retry is signalled.
        if (getVpnReconnectStrategy().getCurrentServerName() != null) {
            VpnConfiguration.getVpnIntegrator().onRetryConfigRequest();
        }
    }

    @Override
    public void successConfigRequest(SetupConnectionResponse response) {
        String vpnGateway = response.getSetupConnectionRawResponse().getGlossary().getHostname();
        String userName = response
                .getSetupConnectionRawResponse().getGlossary().getUsername();
        String password = response
                .getSetupConnectionRawResponse().getGlossary().getPassword();
        // A null flag counts as encrypted. For example, null gives true, 0 gives false, and 1
        // gives true.
        boolean isEncrypted = response
                .getSetupConnectionRawResponse().getEncrypted() == null ||
                response.getSetupConnectionRawResponse().getEncrypted() != 0;
        int port = response
                .getSetupConnectionRawResponse().getGlossary().getPort();
        String profile = response
                .getSetupConnectionRawResponse().getGlossary().getProfile();

        // Uses the six-argument overload, so port and profile travel with the credentials.
        VpnConfiguration.getVpnIntegrator()
                .successConfigRequest(vpnGateway, userName, password, isEncrypted, port, profile);
    }

    @Override
    public void failConfigRequest(Object errorResponse) {
        // `errorResponse` must be a `BaseResponse`; any other type throws `ClassCastException`.
        BaseResponse errResponse = (BaseResponse) errorResponse;
        Log.d(TAG, "Fail config request with error message: " + errResponse.getMessage());

        getVpnReconnectStrategy().resetRetryValues();
        getDnsReconnectionStrategy().resetRetryValues();
        // The code goes into `setConfigError`, which casts it to `VpnMgrErrorType`.
        setConfigError(errResponse.getCode());
        setErrorAdditionalInfo(errResponse.getMessage());
        setConfigErrorResponse(errResponse);

        // The integrator is notified only after the error fields are set, so the getters already
        // report this failure when it reacts.
        VpnConfiguration.getVpnIntegrator().failConfigRequest();
    }

    private VPNReconnectStrategy getVpnReconnectStrategy() {
        return VpnConfiguration.getVpnReconnectStrategy();
    }

    /**
     * The DNS strategy uses the same `VPNReconnectStrategy` type as the VPN one.
     */
    private VPNReconnectStrategy getDnsReconnectionStrategy() {
        return VpnConfiguration.getDnsReconnectStrategy();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setConfigErrorResponse(Object errorResponse) {
        mConfigErrorResponse = errorResponse;
    }

    @Override
    public Object getConfigErrorResponse() {
        return mConfigErrorResponse;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setConfigError(Object error) {
        // A value that is not a `VpnMgrErrorType` throws `ClassCastException`; null is stored as
        // null.
        mConfigError = (BaseResponse.VpnMgrErrorType) error;
    }

    @Override
    public Object getConfigError() {
        return mConfigError;
    }

    @Override
    public void setErrorAdditionalInfo(String errorInfo) {
        mErrorAdditionalInfo = errorInfo;
    }

    @Override
    public String getErrorAdditionalInfo() {
        return mErrorAdditionalInfo;
    }
}
