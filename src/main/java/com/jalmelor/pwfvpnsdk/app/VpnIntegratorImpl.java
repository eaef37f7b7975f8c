/*
 * Bridges the configuration step and the tunnel service. mVpnService is set by onCreateVpnService
 * and cleared by onDestroyVpnService, and a successful configuration connects only while it holds
 * a CharonVpnService. Each VpnState change is followed by notifyListeners. The strategy used is
 * picked by the protection mode stored in ServerClusterStore. Restarts go through VpnLaunchHelper,
 * which after the delay calls stopConfigRequest and then startConfigRequest on this object.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.net.VpnService;
import android.util.Log;

import com.jalmelor.pwfvpnsdk.ProtectionMode;
import com.jalmelor.pwfvpnsdk.ServerClusterStore;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.request.LogVpnErrorRequest;

import org.strongswan.android.logic.CharonVpnService;

/**
 * Connects the configuration step to the tunnel service: the service registers itself on creation
 * and asks for the configuration, the config request helper reports the server details or the
 * failure, and the outcome is published through VpnState.
 */
public class VpnIntegratorImpl implements VpnIntegrator {

    private static final String TAG = VpnIntegratorImpl.class.getSimpleName();

    /**
     * Null before the service is created and after it is destroyed.
     */
    private VpnService mVpnService;
    /**
     * Whether the tunnel takes its DNS servers from the gateway; the restart methods switch it.
     */
    private boolean mDnsSettingsEnabled = true;

    @Override
    public void onCreateVpnService(VpnService vpnService) {
        mVpnService = vpnService;
    }

    @Override
    public void startConfigRequest() {
        // The error is cleared first, so listeners never see an old error together with the new
        // REQUEST_CONFIG state.
        VpnState.setErrorState(VpnState.ErrorState.NO_ERROR);
        VpnState.setState(VpnState.State.REQUEST_CONFIG);
        VpnState.notifyListeners();

        ConfigRequestHelper helper = VpnConfiguration.getVpnConfigRequestHelper();
        helper.attachContext(VpnConfiguration.getApplicationContext());
        helper.startConfigRequest();
    }

    /**
     * Logs the error and reports it to the API (act=log_vpn_error).
     */
    @Override
    public void onError(String errorMsg) {
        Log.e(TAG, "VPN error: " + errorMsg);
        // A null message is sent as an empty string.
        new LogVpnErrorRequest(errorMsg == null ? "" : errorMsg, null).execute();
    }

    @Override
    public void onRetryConfigRequest() {
        Log.d(TAG, "Retrying configuration");
        VpnState.setState(VpnState.State.REQUEST_CONFIG);
        VpnState.notifyListeners();
    }

    @Override
    public void successConfigRequest(String hostname, String username, String password, boolean useEap) {
        // Port 0 and a null bridge configuration are the defaults of the short form.
        successConfigRequest(hostname, username, password, useEap, 0, null);
    }

    @Override
    public void successConfigRequest(String hostname, String username, String password, boolean useEap,
                                     int port, String bridgeConfig) {
        // This also catches a null service; the state then becomes DISABLED and no connect is
        // attempted.
        if (!(mVpnService instanceof CharonVpnService)) {
            Log.w(TAG, "Configuration arrived without a running tunnel service");
            VpnState.setState(VpnState.State.DISABLED);
            VpnState.notifyListeners();
            return;
        }
        // The current DNS settings flag is passed to connect, so a restart method's switch takes
        // effect here.
        VpnState.setState(VpnState.State.CONNECTING);
        VpnState.notifyListeners();
        ((CharonVpnService) mVpnService).connect(hostname, username, password, useEap, port, bridgeConfig, mDnsSettingsEnabled);
    }

    /**
     * Records the failure in VpnState (AUTH_FAILED for a credentials error, CONFIG_ERROR
     * otherwise), reports it and stops the tunnel service.
     */
    @Override
    public void failConfigRequest() {
        ConfigRequestHelper helper = VpnConfiguration.getVpnConfigRequestHelper();
        // With UiV2ConfigRequestHelper a String code has already become a VpnMgrErrorType, so
        // identity comparison below works. Example: code "9905" maps to
        // ACCOUNT_ERROR_DEVICE_LIMIT_REACHED, which gives CONFIG_ERROR, not AUTH_FAILED.
        Object error = helper.getConfigError();
        // A null error or a null extra info shows as "null" in the message.
        onError(error + ": " + helper.getErrorAdditionalInfo());

        VpnState.setErrorState(error == BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS
                || error == BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_PASSWORD
                ? VpnState.ErrorState.AUTH_FAILED : VpnState.ErrorState.CONFIG_ERROR);
        VpnState.setState(VpnState.State.DISABLED);
        VpnState.notifyListeners();

        if (mVpnService != null) {
            mVpnService.stopSelf();
        }
    }

    @Override
    public void onTryNextServer() {
        // The next prepareServerForConnection replaces a blacklisted server without counting an
        // attempt; the running request is stopped before a new one starts.
        currentStrategy().blackListCurrentServer();
        VpnConfiguration.getVpnConfigRequestHelper().stopConfigRequest();
        startConfigRequest();
    }

    @Override
    public void scheduleDnsConnection() {
        // A null listener makes the DNS strategy use its default
        // SetupDnsConnectionRequestListener.
        VpnConfiguration.getDnsReconnectStrategy().executeFirstRequest(null);
    }

    @Override
    public void scheduleRestart() {
        VpnConfiguration.getVpnLaunchHelper().scheduleRestart(this, VpnLaunchHelper.RESTART_DELAY_MILLIS);
    }

    @Override
    public void sendRoamEvent(Context context) {
        // With VpnLaunchHelperImpl this restarts only when the state is CONNECTED or CONNECTING.
        VpnConfiguration.getVpnLaunchHelper().scheduleNetworkRestart(context, VpnLaunchHelper.NETWORK_RESTART_DELAY_MILLIS);
    }

    @Override
    public void stopConfigRequest() {
        ConfigRequestHelper helper = VpnConfiguration.getVpnConfigRequestHelper();
        helper.stopConfigRequest();
        // The request is stopped while the helper still has its context, and only then detached.
        helper.detachContext();
    }

    @Override
    public void onDestroyVpnService() {
        mVpnService = null;
    }

    @Override
    public void restartWithEnabledDnsSettings() {
        mDnsSettingsEnabled = true;
        Log.d(TAG, "Restart with DNS settings enabled");
        scheduleRestart();
    }

    @Override
    public void restartWithDisabledDnsSettings() {
        mDnsSettingsEnabled = false;
        Log.d(TAG, "Restart with DNS settings disabled");
        scheduleRestart();
    }

    private VPNReconnectStrategy currentStrategy() {
        // Any mode other than DNS, including the "vpn" default used when no cluster is stored,
        // selects the VPN strategy.
        return ProtectionMode.fromValue(ServerClusterStore.getModeValue()) == ProtectionMode.DNS
                ? VpnConfiguration.getDnsReconnectStrategy() : VpnConfiguration.getVpnReconnectStrategy();
    }
}
