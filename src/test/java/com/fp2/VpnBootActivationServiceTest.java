/*
 * Tests web-safe VPN activation against VpnDevice. The first test turns the VPN on and saves the
 * ACCESS_DATA user name to its preference file. It then restarts VpnDevice and sends
 * BOOT_COMPLETED to VpnBootActivationService, expecting the tunnel to reconnect with service 1000
 * enabled. The second test checks that a later append activation for ad blocking finishes without
 * any status notices reaching the first command, and enables 100000 alongside 1000. turnOn, shared
 * by both, returns only once the tunnel is connected and its command finalized.
 */
package com.fp2;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.fp2.librarydomain.Command.WebSafeVpn;
import com.fp2.librarydomain.Utilites.PreferencesAdapter;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.SimpleCommandCallbacks;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.jalmelor.pwfvpnsdk.VpnDevice;
import com.jalmelor.pwfvpnsdk.app.VpnState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VpnBootActivationServiceTest
{
    private static final String EMAIL = "demo@telvelix.example";

    @After
    public void tearDown()
    {
        // Stops the device after each test, including a failed one, so the next test's start()
        // begins from a fresh device.
        VpnDevice.stop();
    }

    @Test
    public void bootTurnsTheVpnBackOnWithTheServicesSavedWhenItWasOn() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        VpnDevice.start();
        // signed in: the login keeps the user name in the ACCESS_DATA file
        DataExchanger access = DataExchangeCenter.singleton().getOrCreate("ACCESS_DATA");
        access.set(new Data().put("M_USER_NAME", EMAIL));
        // Binding the exchanger to the ACCESS_DATA preference file and calling save() puts the
        // user name on disk, where it outlasts the VpnDevice restart below.
        access.setPreferenceFile(new PreferencesAdapter(app, "ACCESS_DATA"), true);
        access.save();
        // the web-safe VPN was turned on with parental control
        turnOn(app);

        // the phone restarts: a new process, and the server forgot the device and its services
        VpnDevice.stop();
        // A fresh start here has the server forget the device and its services, so anything
        // enabled afterwards comes from the boot activation.
        VpnDevice.start();
        // The broadcast names the receiver's component explicitly, so only
        // VpnBootActivationService gets it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(new ComponentName(app, VpnBootActivationService.class)));
        VpnDevice.await(() -> VpnState.getState() == VpnState.State.CONNECTED);
        // After the boot activation the account's enabled map must again hold 1000, as before the
        // restart.
        assertEquals("{\"1000\":\"\"}", VpnDevice.account().get("enabled").toString());
        assertEquals(2, VpnDevice.account().getAsJsonArray("devices").size());
    }

    /** Turns the web-safe VPN on with parental control, as the VPN screen does, and waits for the tunnel. */
    private static WebSafeVpn turnOn(Application app)
    {
        // Asks for parental control and VPN together, under CONST_PASSWORD and the PAID plan.
        WebSafeVpn on = WebSafeVpn.forActivate(EMAIL, WebSafeVpn.CONST_PASSWORD, "PAID",
                new String[]{WebSafeVpn.ServiceEnum.PARENTAL_CONTROL, WebSafeVpn.ServiceEnum.VPN});
        on.setHelper(new AndroidCentralizedCommandHelper(app));
        on.userInvoke();
        // userInvoke runs asynchronously; both the tunnel state and the command's finalization are
        // awaited, since either may come first.
        VpnDevice.await(() -> VpnState.getState() == VpnState.State.CONNECTED && on.isFinalized());
        return on;
    }

    @Test
    public void aSecondActivationReportsToItsOwnCommandOnly() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        VpnDevice.start();
        WebSafeVpn first = turnOn(app);
        List<ProcedureStatus> late = new ArrayList<>();
        // Any status change the first command reports after it has finalized lands in late.
        first.enrollNotices(new SimpleCommandCallbacks()
        {
            @Override
            public void onStatusChanged(ProcedureStatus previous, ProcedureStatus now, CentralizedCommand handler)
            {
                late.add(now);
            }
        });

        // ad blocking is added to the services turned on
        WebSafeVpn more = WebSafeVpn.forAppendActivation(EMAIL, WebSafeVpn.CONST_PASSWORD, "PAID", WebSafeVpn.ServiceEnum.AD_BLOCKING);
        more.setHelper(new AndroidCentralizedCommandHelper(app));
        more.userInvoke();
        VpnDevice.await(() -> more.getStatus() == ProcedureStatus.FINISHED);
        // Must stay empty: the second activation's status changes go only to its own command.
        assertEquals("[]", late.toString());
        // The append keeps 1000 enabled and adds 100000.
        assertEquals("{\"100000\":\"\",\"1000\":\"\"}", VpnDevice.account().get("enabled").toString());
    }
}
