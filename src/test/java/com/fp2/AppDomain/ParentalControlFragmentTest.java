/*
 * Drives ParentalControlFragment inside a bare host activity with Robolectric. Each test presses
 * console buttons and reads the status TextViews they update. VpnDevice is started at the top of
 * each test and stopped in tearDown, so every test begins with a fresh device. The first test also
 * seeds the ACCESS_DATA exchanger with a user name before the activity is built. Before each next
 * button is pressed, it waits through VpnDevice.await on a status text, because the console
 * reports asynchronous progress only through those texts.
 */
package com.fp2.AppDomain;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.auth.credentials.CredentialStore;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.google.gson.JsonObject;
import com.jalmelor.pwfvpnsdk.VpnDevice;
import com.telvelix.myfreedompop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParentalControlFragmentTest
{
    /** The console has no route in the app: a plain activity shows it. */
    public static class Host extends AppCompatActivity
    {
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.main_layout);
            setContentView(content);
            // commitNow rather than commit makes the fragment's views exist by the time setup()
            // returns, so tests can look them up at once; the FrameLayout above carries the id it
            // is added to.
            getSupportFragmentManager().beginTransaction().add(R.id.main_layout, new ParentalControlFragment()).commitNow();
        }
    }

    @After
    public void tearDown()
    {
        // Runs after every test, including a failing one, so device state does not carry into the
        // next test's VpnDevice.start().
        VpnDevice.stop();
    }

    @Test
    public void consoleSetsUpTheAccountListsServicesAndTurnsTheVpnOn() throws Exception
    {
        VpnDevice.start();
        // Seeded before the host is built, so the user name is already present when the fragment
        // is created and the account is set up.
        DataExchangeCenter.singleton().getOrCreate("ACCESS_DATA").set(new Data().put("M_USER_NAME", "demo@telvelix.example"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        host.findViewById(R.id.setup_account).performClick();
        // The services request comes only after the API status reads ready to activate; pressing
        // earlier would race the account setup.
        VpnDevice.await(() -> text(host, R.id.console_api_status).equals("vpnApiStatus = VPN_READY_TO_ACTIVATE"));
        host.findViewById(R.id.get_services).performClick();
        VpnDevice.await(() -> text(host, R.id.console_services_get_status).startsWith("vpnServicesGetStatus = VPN_SERVICES_SUCCESS"));
        // The listed services must include id 100000, ad blocking, already active.
        assertTrue(text(host, R.id.console_services_get_status).contains("id=100000, name=Ad blocking, active=1"));
        host.findViewById(R.id.vpn_activate).performClick();
        VpnDevice.await(() -> text(host, R.id.console_network_status).equals("vpnNetworkState = VPN_NETWORK_STATE_ACTIVATED"));
        host.findViewById(R.id.get_device_id).performClick();

        // No wait follows the device-id click: the status text is expected to be written during
        // performClick itself, matching the stored device id.
        assertEquals("device id=" + CredentialStore.getDeviceId(), text(host, R.id.console_device_id_status));
        // The first session on the VPN account must carry this device's id and an end of 0.
        JsonObject session = VpnDevice.account().getAsJsonArray("sessions").get(0).getAsJsonObject();
        assertEquals(CredentialStore.getDeviceId(), session.get("devid").getAsString());
        assertEquals(0, session.get("end").getAsLong());
    }

    @Test
    public void settingAClusterBeforeTheSdkListsAnyLeavesTheStatus()
    {
        VpnDevice.start();
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        // Pressed before any services have been listed; the status text must stay at the layout's
        // initial string.
        host.findViewById(R.id.set_current_cluster).performClick();
        assertEquals(host.getString(R.string.console_current_cluster_status), text(host, R.id.console_current_cluster_status));
    }

    private static String text(Host host, int id)
    {
        return ((TextView) host.findViewById(id)).getText().toString();
    }
}
