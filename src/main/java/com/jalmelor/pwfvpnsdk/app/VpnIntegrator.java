package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.net.VpnService;

/**
 * Interface to be implemented for each product that uses this VPN connectivity API
 */
public interface VpnIntegrator {

    /**
     * Executes in case of the service initialisation and vpn connection will be successfully established
     */
    void onCreateVpnService(VpnService vpnService);
    /**
     * Callback that executes when request for VPN config details and VPN connection should be executed
     * Also must be executed on restarting VPN
     */
    void startConfigRequest();

    /**
     * Callback that executes on any error (VPN or PWF)
     */
    void onError(String errorMsg);

    /**
     * Callback that executes on restarting/connection error, so retry config request should be done on the
     * background
     */
    void onRetryConfigRequest();

    /**
     * This method will invoked by the VPN connection service (strongSwan) if successful VPN connection will be established
     */
    void successConfigRequest(String hostname, String username, String password, boolean useEap);

    /**
     * This method will invoked by the VPN connection service (strongSwan) if successful VPN connection will be established
     */
    void successConfigRequest(String hostname,
                              String username,
                              String password,
                              boolean useEap,
                              int port,
                              String bridgeConfig);

    /**
     * This method will invoked by the VPN connection service (strongSwan) if failure at any
     * stage of VPN connection will be occurred.
     */
    void failConfigRequest();

    /**
     * Callback that executes when retries give no VPN connection, so attempt to
     * retry with other server or fetched cluster list must be done
     */
    void onTryNextServer();

    /**
     * Schedules connection in DNS mode
     */
    void scheduleDnsConnection();

    /**
     * Must be invoked by the product when environment that prevents normal VPN connection
     * will be fixed and internet connection restored.
     */
    void scheduleRestart();

    /**
     * The caller supplies the context instead of the one stored in VpnConfiguration.
     */
    void sendRoamEvent(Context context);

    /**
     * Must be invoked by the VPN connectivity API in case of VPN disconnect to stop periodic data download requested in the product.
     */
    void stopConfigRequest();

    /**
     * Must be invoked by the VPN connectivity API
     * to destroy resources, i.e. close opened DB connections
     */
    void onDestroyVpnService();

    /**
     * This and restartWithDisabledDnsSettings form a pair that differs only in the DNS setting
     * requested.
     */
    void restartWithEnabledDnsSettings();

    void restartWithDisabledDnsSettings();
}
