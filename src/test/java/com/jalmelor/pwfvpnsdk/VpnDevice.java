package com.jalmelor.pwfvpnsdk;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.fp2.StandIn;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.BaseCentralizedCommand;
import com.google.gson.JsonObject;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.VpnState;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SavingStatsResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;
import com.telvelix.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.CharonVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the device side of the web-safe VPN on the stand-in server. Android would create the
 * SDK's services when the app starts or binds them; Robolectric doesn't, so this creates them: the
 * PwfAPIService every bind gets, and the tunnel service whenever the SDK starts or stops it.
 */
public final class VpnDevice
{
    private static final List<ServiceController<?>> created = new ArrayList<>();
    private static ServiceController<CharonVpnService> tunnel;
    private static int startId;
    private static StandInServer server;

    /** Keeps the last report of each callback. */
    public static class Reports implements IPwfStatusCallback
    {
        public PwfAPIService.VpnApiStatus api;
        public PwfAPIService.VpnMgrErrorType error;
        public String errorInfo;
        public PwfAPIService.VpnUsageStatus usage;
        public List<UsageResponse.Session> sessions, active;
        public PwfAPIService.VpnStatsStatus stats;
        public SavingStatsResponse savings;

        public void onVpnNetworkStateCallback(PwfAPIService.VpnNetworkState state) {}
        public void onVpnAPIStatusCallback(PwfAPIService.VpnApiStatus status) { api = status; }
        public void onVpnErrorCallback(PwfAPIService.VpnMgrErrorType type, String info) { error = type; errorInfo = info; }
        public void onServicesEnabledCallback(PwfAPIService.VpnServicesStatus status) {}
        public void onServicesReceivedCallback(PwfAPIService.VpnServicesStatus status, List<GetServicesResponse.Service> services) {}
        public void onUsageSessionsReceivedCallback(PwfAPIService.VpnUsageStatus status, List<UsageResponse.Session> all, List<UsageResponse.Session> current)
        { usage = status; sessions = all; active = current; }
        public void onSavingsReceivedCallback(PwfAPIService.VpnStatsStatus status, SavingStatsResponse response) { stats = status; savings = response; }
    }

    private VpnDevice()
    {
    }

    /**
     * A freshly started app process on a fresh server: no API client or shared data built yet,
     * location and phone permissions and VPN consent given, the SDK not yet initialised,
     * PwfAPIService created and handed to whoever binds it.
     */
    public static PwfAPIService start()
    {
        server = StandIn.server();
        BaseCentralizedCommand.resetAllProcessesCount();
        VpnConfiguration.setVpnIntegrator(null);
        VpnConfiguration.setVpnReconnectStrategy(null);
        VpnConfiguration.setDnsReconnectStrategy(null);
        VpnState.setState(VpnState.State.DISABLED);
        VpnState.setErrorState(VpnState.ErrorState.NO_ERROR);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ShadowVpnService.setPrepareResult(null);
        ServiceController<PwfAPIService> service = Robolectric.buildService(PwfAPIService.class).create();
        created.add(service);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PwfAPIService.class),
                service.get().onBind(null));
        return service.get();
    }

    /** The demo account's VPN account on the server. */
    public static JsonObject account()
    {
        return server.state.getAsJsonObject("vpnService").getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    public static StandInServer server()
    {
        return server;
    }

    /** StandIn.await, running the tunnel service the SDK starts and stopping the one it stops. */
    public static void await(BooleanSupplier condition)
    {
        StandIn.await(() -> {
            pump();
            return condition.getAsBoolean();
        });
    }

    private static void pump()
    {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (CharonVpnService.class.getName().equals(i.getComponent().getClassName()))
            {
                if (tunnel == null)
                    tunnel = Robolectric.buildService(CharonVpnService.class, i).create();
                tunnel.withIntent(i).startCommand(0, ++startId);
            }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; )
            if (tunnel != null && CharonVpnService.class.getName().equals(i.getComponent().getClassName()))
            {
                tunnel.destroy();
                tunnel = null;
            }
    }

    /** The process ends: bound clients lose their service, the services are destroyed. */
    public static void stop()
    {
        Application app = RuntimeEnvironment.getApplication();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections())
            connection.onServiceDisconnected(new ComponentName(app, PwfAPIService.class));
        if (tunnel != null)
            tunnel.destroy();
        tunnel = null;
        for (ServiceController<?> service : created)
            service.destroy();
        created.clear();
    }
}
