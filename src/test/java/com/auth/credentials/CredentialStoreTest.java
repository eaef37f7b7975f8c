/*
 * Checks two behaviours of CredentialStore under Robolectric. First, the server list counts as
 * outdated until an init response is saved and its version stored, and it becomes outdated again
 * once a higher version is set. Second, the device id is read from the secure ANDROID_ID setting
 * and keeps its first value. setUp gives VpnConfiguration the Robolectric application before each
 * test, so each test starts from that context.
 */
package com.auth.credentials;

import android.content.ContentResolver;
import android.provider.Settings;

import com.google.gson.Gson;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.utility.AccountUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CredentialStoreTest
{
    @Before
    public void setUp()
    {
        VpnConfiguration.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theServerListIsOutdatedUntilStoredAndAgainWhenANewerOneIsAnnounced()
    {
        assertTrue(CredentialStore.isServerListOutdated());
        // The JSON carries server list version 4 and client IP 10.0.0.7. Saving it and then
        // storing version 4 makes the saved and stored versions agree, so the list reads as
        // current.
        InitResponse init = new Gson().fromJson("{\"status\":\"success\",\"result\":{\"clusters\":[{\"name\":\"US\",\"mode\":\"vpn\"}],"
                + "\"vpnlist\":[{\"hostname\":\"us1\",\"cluster\":\"US\"}],\"new_server_list_version\":4,\"location\":{\"ip\":\"10.0.0.7\"}}}", InitResponse.class);
        AccountUtils.saveInitResponse(RuntimeEnvironment.getApplication(), init);
        CredentialStore.setServerListVersion(4);

        assertFalse(CredentialStore.isServerListOutdated());
        assertEquals("10.0.0.7", CredentialStore.getClientIp());
        // The saved response still says 4, so setting 5 leaves the stored list behind and it
        // counts as outdated again.
        CredentialStore.setServerListVersion(5);
        assertTrue(CredentialStore.isServerListOutdated());
    }

    @Test
    public void theDeviceIdIsTheAndroidIdKeptOnceChosen()
    {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", CredentialStore.getDeviceId());
        // The second write must not change the result, because the first value read, a1b2c3, is
        // the one kept.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "d4e5f6");
        assertEquals("a1b2c3", CredentialStore.getDeviceId());
    }
}
