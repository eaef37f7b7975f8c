package com.fp2;

import android.content.Intent;
import android.widget.EditText;

import com.fp2.AppDomain.Fp2LoginActivity;
import com.fp2.AppDomain.Fp2MainActivity;
import com.fp2.AppDomain.FpApplication;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.telvelix.acl2.AclInitProvider;
import com.telvelix.myfreedompop.R;
import com.telvelix.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: logs the demo user in through the login screen of the given brand and opens the
 * main screen with the intent the login screen starts, once its account overview has loaded.
 */
public final class MainScreen
{
    /** The stand-in server and the main screen's controller of the last open(). */
    public static StandInServer server;
    public static ActivityController<Fp2MainActivity> controller;

    private MainScreen()
    {
    }

    public static Fp2MainActivity open(FpApplication.AppType brand)
    {
        // What Android has in place before the app runs and the host doesn't: the manifest's
        // providers created.
        Robolectric.setupContentProvider(AclInitProvider.class);
        FpApplication.appType = brand;
        server = StandIn.server();

        Fp2LoginActivity login = Robolectric.buildActivity(Fp2LoginActivity.class).setup().get();
        StandIn.await(() -> connected());
        ((EditText) login.findViewById(R.id.emailTextEdit)).setText("demo@telvelix.example");
        ((EditText) login.findViewById(R.id.passwordTextEdit)).setText("demo1234");
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        StandIn.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);

        controller = Robolectric.buildActivity(Fp2MainActivity.class, next[0]).setup();
        Fp2MainActivity main = controller.get();
        StandIn.await(() -> valid("PLANS") && valid("ORDERS"));
        return main;
    }

    public static boolean valid(String key)
    {
        DataExchanger x = DataExchangeCenter.singleton().get(key);
        return x != null && x.isValid();
    }

    private static boolean connected()
    {
        try
        {
            return valid("CONNECTION_STATE")
                    && DataExchangeCenter.singleton().get("CONNECTION_STATE").get().getJson().getBoolean("M_CONNECTEDb");
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
