// Stand-in for strongSwan's CharonVpnService, the VpnService that runs the native IKEv2 tunnel (a device, not rebuilt here).
package org.strongswan.android.logic;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.VpnIntegrator;
import com.jalmelor.pwfvpnsdk.app.VpnState;

/**
 * Plain VpnService: on start it runs the SDK's configuration step through the VpnIntegrator; when
 * that succeeds the integrator calls connect, and the tunnel is reported connected through VpnState
 * without opening an interface. Stopping the service disconnects.
 */
public class CharonVpnService extends VpnService {

    private static final String TAG = CharonVpnService.class.getSimpleName();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        VpnIntegrator integrator = VpnConfiguration.getVpnIntegrator();
        if (integrator != null) {
            integrator.onCreateVpnService(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (VpnConfiguration.getVpnIntegrator() == null) {
            // started before the SDK was initialised: nothing to configure
            stopSelf();
        } else {
            VpnConfiguration.getVpnIntegrator().startConfigRequest();
        }
        return START_NOT_STICKY;
    }

    /**
     * Brings the tunnel up with the configuration the SDK obtained.
     */
    public void connect(String gateway, String username, String password, boolean useEap, int port,
                        String bridgeConfig, boolean useGatewayDns) {
        Log.i(TAG, "Tunnel up: gateway=" + gateway + " port=" + port + " eap=" + useEap + " gatewayDns=" + useGatewayDns);
        VpnState.setErrorState(VpnState.ErrorState.NO_ERROR);
        VpnState.setState(VpnState.State.CONNECTED);
        VpnState.onVpnConnected(this);
        VpnState.notifyListeners();
    }

    /**
     * Configures and connects again, for example after connectivity was lost. May be called from
     * any thread.
     */
    public void requestRestart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VpnIntegrator integrator = VpnConfiguration.getVpnIntegrator();
                integrator.stopConfigRequest();
                VpnState.setState(VpnState.State.RESTARTING);
                VpnState.notifyListeners();
                integrator.startConfigRequest();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (VpnState.getState() != VpnState.State.DISABLED) {
            VpnState.setState(VpnState.State.DISCONNECTING);
            VpnState.notifyListeners();
        }
        VpnIntegrator integrator = VpnConfiguration.getVpnIntegrator();
        if (integrator != null) {
            integrator.stopConfigRequest();
            integrator.onDestroyVpnService();
        }
        VpnState.onVpnStop(this);
        VpnState.setState(VpnState.State.DISABLED);
        VpnState.notifyListeners();
        super.onDestroy();
    }
}
