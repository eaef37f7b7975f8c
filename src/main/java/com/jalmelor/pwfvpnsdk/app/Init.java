/*
 * Sets up the process-wide VPN module once at startup. `initSDK` switches debugging off, stores
 * the context and app id, and installs default reconnect strategies only where none were set
 * before. It then always installs a config request helper, and finally sets the strongSwan
 * integrator and launch helper before initializing strongSwan. The two small setters write
 * straight into `VpnConfiguration`.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.auth.credentials.CredentialStore;

/**
 * strongSwan configuration initializer
 */
public class Init {

    /**
     * Initializes strongSwan configuration
     */
    public static void initSDK(final Context context, final String appId) {

        VpnConfiguration.setDebuggable(false);

        // `TextUtils.isEmpty` treats both null and "" as empty. Either one throws after debugging
        // is already off, but before the context or app id is stored.
        if (!TextUtils.isEmpty(appId)) {
            VpnConfiguration.setApplicationContext(context);
            CredentialStore.setAppId(appId);
        } else {
            throw new IllegalArgumentException("Invalid appId value.");
        }

        // The null check keeps any strategy a host app installed before calling `initSDK`.
        if (VpnConfiguration.getVpnReconnectStrategy() == null) {
            VpnConfiguration.setVpnReconnectStrategy(new DefaultVpnReconnectStrategy());
        }

        if (VpnConfiguration.getDnsReconnectStrategy() == null) {
            VpnConfiguration.setDnsReconnectStrategy(new DnsReconnectStrategy(context));
        }

        // Unlike the strategies, the request helper is replaced on every call.
        VpnConfiguration.setVpnConfigRequestHelper(new UiV2ConfigRequestHelper());

        setupStrongSwanVpn(context);
    }

    private static void setupStrongSwanVpn(Context context) {
        // Integrator and launch helper are set before `StrongSwanInitializer` runs.
        VpnConfiguration.setVpnIntegrator(new VpnIntegratorImpl());
        VpnConfiguration.setVpnLaunchHelper(new VpnLaunchHelperImpl());
        StrongSwanInitializer.initialize(context);
    }

    public static void setSessionName(String sessionName) {
        VpnConfiguration.setSessionName(sessionName);
    }

    public static void setNotificationIntent(Intent intent) {
        VpnConfiguration.setNotificationIntent(intent);
    }
}
