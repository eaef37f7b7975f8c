package com.jalmelor.pwfvpnsdk;

import com.fp2.librarydomain.Command.WebSafeVpn;
import com.google.gson.JsonObject;
import com.jalmelor.pwfvpnsdk.app.VpnState;
import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;
import com.jalmelor.pwfvpnsdk.services.pojo.StopService;
import com.jalmelor.pwfvpnsdk.services.pojo.TrafficData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PwfAPIServiceTest
{
    @After
    public void tearDown()
    {
        // Destroys the services created by start so no bound service or tunnel outlives the test.
        VpnDevice.stop();
    }

    @Test
    public void theOtherCallsReachTheServerOrTheStoreAndComeBack()
    {
        PwfAPIService service = VpnDevice.start();
        VpnDevice.Reports reports = new VpnDevice.Reports();
        service.registerStatusCallback(reports);
        service.setupUserAccount("demo@telvelix.example", WebSafeVpn.CONST_PASSWORD);
        // Activation only follows once setup has reported VPN_READY_TO_ACTIVATE.
        VpnDevice.await(() -> reports.api == PwfAPIService.VpnApiStatus.VPN_READY_TO_ACTIVATE);
        service.vpnActivate();
        VpnDevice.await(() -> VpnState.getState() == VpnState.State.CONNECTED);

        service.getUsageSessionsForLastNDays(5);
        VpnDevice.await(() -> reports.usage == PwfAPIService.VpnUsageStatus.VPN_USAGE_SUCCESS);
        // Exactly one session must come back as currently active.
        assertEquals(1, reports.active.size());
        // The window bounds are epoch milliseconds, and the stats come back as 120.5 consumed and
        // 48 saved.
        service.getSavingsStats(1600000000000L, 1800000000000L, TrafficData.Type.videos);
        VpnDevice.await(() -> reports.stats == PwfAPIService.VpnStatsStatus.VPN_STATS_SUCCESS);
        assertEquals(120.5f, reports.savings.getConsumed(), 0.01f);
        assertEquals(48f, reports.savings.getSavings(), 0.01f);

        // Pauses service 100000 for 600 seconds, and the server's paused map must then hold its
        // id.
        service.temporaryStopServices(Collections.singletonList(stop("100000", 600)));
        VpnDevice.await(() -> paused().has("100000"));
        service.resetStoppedServices();
        VpnDevice.await(() -> paused().size() == 0);
        // Service 10 is not enabled on the account, so the pause must be reported as a network
        // command error with this message.
        service.temporaryStopServices(Collections.singletonList(stop("10", 600)));
        VpnDevice.await(() -> reports.error == PwfAPIService.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
        assertEquals("temporary stop: Service 10 is not enabled", reports.errorInfo);

        service.setAutoActivationOptions(Arrays.asList(new AutoActivationService(), new AutoActivationService()));
        assertEquals(2, service.getAutoActivationOptions().size());
        assertEquals("[US East(vpn), Family DNS(dns)]", service.getClustersList().toString());
        service.setCurrentCluster("Family DNS");
        assertEquals("Family DNS", service.getCurrentCluster());
        // Must equal the devid of the second device, at index 1, in the server's account.
        assertEquals(VpnDevice.account().getAsJsonArray("devices").get(1).getAsJsonObject().get("devid").getAsString(),
                service.getDeviceId_2());
    }

    /**
     * Builds a pause request for one service id and duration in seconds.
     */
    private static StopService stop(String id, int seconds)
    {
        StopService stop = new StopService();
        stop.setId(id);
        stop.setPausePeriodSeconds(seconds);
        return stop;
    }

    private static JsonObject paused()
    {
        // Locks the server's state object while taking a deep copy, so the await condition reads a
        // stable snapshot of the paused map.
        synchronized (VpnDevice.server().state)
        {
            return VpnDevice.account().getAsJsonObject("paused").deepCopy();
        }
    }
}
