package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Interface to be implemented in the application code
 * in order to start/restart VPN connection
 */
public interface VpnLaunchHelper {

    /**
     * Both delays are 0 ms, so passing them to scheduleRestart or scheduleNetworkRestart asks for
     * no delay.
     */
    public static final int NETWORK_RESTART_DELAY_MILLIS = 0;
    public static final int RESTART_DELAY_MILLIS = 0;

    /**
     * Starts VPN connection prepare activity
     * @param activity
     * @param intentCode
     */
    void startVpn(FragmentActivity activity, int intentCode);

    /**
     * Starts VPN connection prepare activity
     * @param context
     */
    void startVpn(Context context);

    /**
     * Schedules VPN restart
     * @param integrator VPN integrator responsible for restart VPN
     * @param delayMillis
     */
    void scheduleRestart(VpnIntegrator integrator, long delayMillis);

    /**
     * Disconnect VPN
     */
    void disconnect();

    /**
     * NETWORK_RESTART_DELAY_MILLIS is the matching constant for delay.
     */
    void scheduleNetworkRestart(Context context, long delay);
}
