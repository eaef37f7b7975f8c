package com.sdk.policy;

import com.jalmelor.pwfvpnsdk.ServerClusterStore;
import com.jalmelor.pwfvpnsdk.services.ServicesUtils;

/**
 * The policy in force: data compression is on, on every kind of network, while the compression
 * service is among the services the user enabled.
 */
public final class ConnectionPolicyProvider {

    private ConnectionPolicyProvider() {
    }

    public static ConnectionPolicy getPolicy() {
        boolean compression = ServicesUtils.containsSetService(ServerClusterStore.getSetServices(),
                ServicesUtils.COMPRESSION_SERVICE_ID);
        return new ConnectionPolicy(new ConnectionPolicy.DataCompressionSettings(compression, compression, compression));
    }
}
