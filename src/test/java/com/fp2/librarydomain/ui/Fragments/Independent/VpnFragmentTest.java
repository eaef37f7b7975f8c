package com.fp2.librarydomain.ui.Fragments.Independent;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fp2.librarydomain.Command.WebSafeVpn;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.jalmelor.pwfvpnsdk.VpnDevice;
import com.jalmelor.pwfvpnsdk.app.VpnState;
import com.telvelix.myfreedompop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VpnFragmentTest
{
    /** Shows the fragment, as the app's screens would if one hosted it. */
    public static class Host extends AppCompatActivity implements VpnFragment.OnFragmentInteractionListener
    {
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // The container needs this id because onCreate adds the fragment into
            // R.id.main_layout.
            content.setId(R.id.main_layout);
            setContentView(content);
            // commitNow rather than commit, so the fragment's views exist when setup() returns and
            // the tests can find them by id straight away.
            getSupportFragmentManager().beginTransaction().add(R.id.main_layout, VpnFragment.createFragment()).commitNow();
        }

        @Override
        public void onFragmentInteraction(Uri uri)
        {
        }
    }

    @After
    public void tearDown()
    {
        // Destroys the services that start created and drops any tunnel, so the next test's start
        // sees no service left from this one.
        VpnDevice.stop();
    }

    @Test
    public void ticksParentalControlActivatesAndDeactivatesWithThePassword() throws Exception
    {
        VpnDevice.start();
        // the account overview has loaded the account with its entitlements
        DataExchangeCenter.singleton().getOrCreate("ACCOUNT_INFO").set(new Data().put("M_EMAILs", "demo@telvelix.example")
                .putCollection("ENTITLEMENTS", Arrays.asList("CHILD_SERVICES", "ADBLOCK")));
        // setup() takes the host through create, start and resume, so the fragment is attached and
        // showing.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TextView state = host.findViewById(R.id.textView20);

        host.findViewById(R.id.parental_option).performClick();
        host.findViewById(R.id.vpn_activator).performClick();
        // VpnDevice.await also runs any tunnel service the SDK started, so the condition can
        // become true while waiting.
        VpnDevice.await(() -> "ACTIVATED".equals(state.getText().toString()));

        // The server account must hold exactly one enabled entry, keyed "1000" with an empty
        // value.
        assertEquals("{\"1000\":\"\"}", VpnDevice.account().get("enabled").toString());
        assertEquals("PC_M_1", VpnDevice.server().state.getAsJsonObject("vpnPartner").getAsJsonArray("orders").get(0).getAsJsonObject().get("sku").getAsString());
        assertEquals(VpnState.State.CONNECTED, VpnState.getState());

        host.findViewById(R.id.vpn_deactivator).performClick();
        // The deactivator click opens a password prompt, and the latest dialog is that prompt.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.password)).setText("demo1234");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the fragment's text and the SDK state, because the label and the tunnel
        // can settle at different times.
        VpnDevice.await(() -> "DEACTIVATED".equals(state.getText().toString()) && VpnState.getState() == VpnState.State.DISABLED);
        assertTrue(host.findViewById(R.id.vpn_activator).isShown());
        // nothing is left for a restart to turn back on
        assertTrue(host.getSharedPreferences(WebSafeVpn.RESPONSES.ENABLED_SERVICESae, 0).getAll().isEmpty());
    }

    @Test
    public void opensWhileTheStoredStateAsksForConsent() throws Exception
    {
        VpnDevice.start();
        // The stored state value is set before the host is built, so the fragment reads it when it
        // first draws its status.
        DataExchangeCenter.singleton().getOrCreate("VPN_STATEie").set(new Data().put("VPN_STATEie", 4));
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        // The status label must show the need_permissions string upper-cased.
        assertEquals(host.getString(R.string.need_permissions).toUpperCase(), ((TextView) host.findViewById(R.id.textView20)).getText().toString());
    }
}
