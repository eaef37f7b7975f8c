/*
 * Makes the setup request use the VPN reconnect strategy to choose the host, and adds a data
 * compression setting taken from the connection policy for the current network type. A missing
 * host makes the request stop early, except during a reconnection caused by a network change.
 * makeCopy rebuilds the request with the same strategy, flag, host, error message and listener for
 * the retry path in the listeners.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import android.util.Log;

import com.sdk.policy.ConnectionPolicy;
import com.sdk.policy.ConnectionPolicyProvider;
import com.jalmelor.pwfvpnsdk.app.VPNReconnectStrategy;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.ServicesUtils;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.utility.NetworkStateHelper;
import com.jalmelor.pwfvpnsdk.utility.AccountUtils;

import java.util.HashMap;
import java.util.Map;

public class SetupConnectionRequestUIV2 extends SetupConnectionRequest {
    /**
     * Source of the current server name read by obtainServerHostName.
     */
    private VPNReconnectStrategy vpnReconnectStrategy;
    /**
     * When true, a null server name does not stop the request.
     */
    private boolean onNetworkReconnection;

    public SetupConnectionRequestUIV2(RetrofitRequestListener<SetupConnectionResponse> requestListener, VPNReconnectStrategy vpnReconnectStrategy, boolean isReconnectionOnNetworkChange) {
        super(requestListener);

        this.vpnReconnectStrategy = vpnReconnectStrategy;
        onNetworkReconnection = isReconnectionOnNetworkChange;
    }

    public SetupConnectionRequestUIV2(VPNReconnectStrategy vpnReconnectStrategy, boolean isReconnectionOnNetworkChange) {
        this.vpnReconnectStrategy = vpnReconnectStrategy;
        onNetworkReconnection = isReconnectionOnNetworkChange;
    }

    /**
     * This constructor leaves vpnReconnectStrategy unset, so obtainServerHostName needs one of the
     * other constructors.
     */
    public SetupConnectionRequestUIV2(RetrofitRequestListener<SetupConnectionResponse> requestListener) {
        super(requestListener);
    }

    @Override
    protected boolean obtainServerHostName() {
        hostName = vpnReconnectStrategy.getCurrentServerName();
        // A null host ends the request only outside a network-change reconnection. Both branches
        // log the same null host with different messages, chosen by whether a linked account
        // exists.
        if (!onNetworkReconnection && hostName == null) {
            if (AccountUtils.hasLinkedAccount(getApplicationContext())) {
                Log.e("error", "Unable to connect at this time " + hostName);
            } else {
                Log.e("error", "Connection to chosen server failed " + hostName);
            }
            return false;
        }
        return true;
    }

    @Override
    public Map<String, String> setupServices() {

        // Compression is "on" only when the network type matches one of the three types and the
        // policy enables that type. For example, unsecured Wi-Fi with isUnsecuredWifiEnabled true
        // gives "on", while any other network type always gives "off".
        NetworkStateHelper.NetworkState networkState = NetworkStateHelper.getNetworkState(VpnConfiguration.getApplicationContext());
        ConnectionPolicy connectionPolicy = ConnectionPolicyProvider.getPolicy();

        // Compression is enabled per network type in the connection policy
        boolean isDataCompressInSettings = (networkState.type == NetworkStateHelper.NetworkType.IS_MOBILE_CONNECTION && connectionPolicy.getDataCompressionSettings().isMobileEnabled()) ||
                (networkState.type == NetworkStateHelper.NetworkType.IS_SECURED_WIFI && connectionPolicy.getDataCompressionSettings().isSecuredWifiEnabled()) ||
                (networkState.type == NetworkStateHelper.NetworkType.IS_UNSECURED_WIFI && connectionPolicy.getDataCompressionSettings().isUnsecuredWifiEnabled());
        return createSetDataCompressStateRequestMap(isDataCompressInSettings);
    }

    @Override
    public SetupConnectionRequestUIV2 makeCopy() {
        // The copy gets the same strategy and reconnection flag, and the listener is assigned
        // directly because this constructor takes none.
        SetupConnectionRequestUIV2 copy = new SetupConnectionRequestUIV2(vpnReconnectStrategy, onNetworkReconnection);
        copy.hostName = hostName;
        copy.errorMessage = errorMessage;
        copy.requestListener = requestListener;

        return copy;
    }

    /**
     * The map holds exactly one entry: the service name built from the compression service id,
     * with the value "on" or "off".
     */
    private Map<String, String> createSetDataCompressStateRequestMap(boolean isCompressEnabled) {
        HashMap<String, String> hashMap = new HashMap<>();

        String dataComressState;
        if (isCompressEnabled)
            dataComressState = "on";
        else
            dataComressState = "off";

        // The key comes from ServicesUtils for the compression service id, and the value becomes
        // one of the extra parameters of the setup call.
        hashMap.put(ServicesUtils.createServiceName(ServicesUtils.COMPRESSION_SERVICE_ID), dataComressState);
        return hashMap;
    }
}
