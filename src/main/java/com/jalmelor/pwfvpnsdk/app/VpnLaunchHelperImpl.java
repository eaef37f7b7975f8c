package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.strongswan.android.logic.CharonVpnService;

/**
 * Starts and stops the tunnel service, and restarts the configuration step on request.
 */
public class VpnLaunchHelperImpl implements VpnLaunchHelper {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows the VPN consent screen first when it is still needed; the activity gets the result
     * under intentCode and then calls startVpn(Context).
     */
    @Override
    public void startVpn(FragmentActivity activity, int intentCode) {
        Intent consent = VpnService.prepare(activity);
        if (consent != null) {
            activity.startActivityForResult(consent, intentCode);
        } else {
            startVpn(activity);
        }
    }

    @Override
    public void startVpn(Context context) {
        context.startService(new Intent(context, CharonVpnService.class));
    }

    @Override
    public void scheduleRestart(final VpnIntegrator integrator, long delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                integrator.stopConfigRequest();
                VpnState.setState(VpnState.State.RESTARTING);
                VpnState.notifyListeners();
                integrator.startConfigRequest();
            }
        }, delayMillis);
    }

    @Override
    public void disconnect() {
        Context context = VpnConfiguration.getApplicationContext();
        VpnConfiguration.getVpnIntegrator().stopConfigRequest();
        context.stopService(new Intent(context, CharonVpnService.class));
    }

    /**
     * Restarts only a connection that is up or on its way.
     */
    @Override
    public void scheduleNetworkRestart(Context context, long delay) {
        VpnState.State state = VpnState.getState();
        if (state == VpnState.State.CONNECTED || state == VpnState.State.CONNECTING) {
            scheduleRestart(VpnConfiguration.getVpnIntegrator(), delay);
        }
    }
}
