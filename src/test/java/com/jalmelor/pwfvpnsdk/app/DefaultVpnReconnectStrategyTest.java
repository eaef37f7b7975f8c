/*
 * Checks how the reconnect strategy walks the servers of the selected cluster. setUp saves an init
 * response with an EU cluster of one server and a US cluster of two, and selects US, so every test
 * starts on us1 and us2. The tests show how many attempts each server gets, and how resetting
 * retries, switching clusters and blacklisting change the walk.
 */
package com.jalmelor.pwfvpnsdk.app;

import com.auth.credentials.CredentialStore;
import com.google.gson.Gson;
import com.jalmelor.pwfvpnsdk.ServerClusterStore;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.utility.AccountUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DefaultVpnReconnectStrategyTest
{
    private final DefaultVpnReconnectStrategy strategy = new DefaultVpnReconnectStrategy();

    @Before
    public void setUp()
    {
        VpnConfiguration.setApplicationContext(RuntimeEnvironment.getApplication());
        // Only the US servers carry an ip; eu1 has none, yet the test still expects it to be
        // chosen after the switch to EU.
        AccountUtils.saveInitResponse(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"result\":{"
                + "\"clusters\":[{\"name\":\"EU\",\"mode\":\"vpn\"},{\"name\":\"US\",\"mode\":\"vpn\"}],"
                + "\"vpnlist\":[{\"hostname\":\"eu1\",\"cluster\":\"EU\"},{\"hostname\":\"us1\",\"ip\":\"10.1.0.1\",\"cluster\":\"US\"},"
                + "{\"hostname\":\"us2\",\"ip\":\"10.1.0.2\",\"cluster\":\"US\"}],\"new_server_list_version\":1}}", InitResponse.class));
        ServerClusterStore.setCurrentCluster("US");
    }

    /**
     * Each call advances the strategy by one attempt and returns the server it settled on, or null
     * once none is left.
     */
    private String prepare()
    {
        strategy.prepareServerForConnection();
        return strategy.getCurrentServerName();
    }

    @Test
    public void eachServerOfTheClusterGetsItsAttemptsInTurn()
    {
        assertEquals("us1", prepare());
        // Preparing a server also publishes its ip to the credential store.
        assertEquals("10.1.0.1", CredentialStore.getServerIp());
        assertEquals("us1", prepare());
        assertEquals("us1", prepare());
        assertEquals("us2", prepare());
        assertEquals("us2", prepare());
        // Resetting retries keeps the current server: the test expects us2 twice more and then
        // null, not a return to us1.
        strategy.resetRetryValues();
        assertEquals("us2", prepare());
        assertEquals("us2", prepare());
        assertNull(prepare());

        // reFetchClusterList follows the cluster switch so the strategy loads the EU list; the
        // test expects eu1 even though the US walk had run out.
        ServerClusterStore.setCurrentCluster("EU");
        strategy.reFetchClusterList();
        assertEquals("eu1", prepare());
    }

    @Test
    public void blacklistedServersAreSkippedUntilTheBlacklistIsReset()
    {
        assertEquals("us1", prepare());
        // Blacklisting sends the next preparation to the following server instead of retrying the
        // same one.
        strategy.blackListCurrentServer();
        assertEquals("us2", prepare());
        strategy.blackListCurrentServer();
        // With both US servers blacklisted no server is prepared, and the server name in the
        // credential store is cleared too.
        assertNull(prepare());
        assertNull(CredentialStore.getServerName());

        // Clearing the blacklist restarts the walk from the first server of the cluster.
        strategy.resetServersBlackList();
        assertEquals("us1", prepare());
    }
}
