/*
 * Exercises Fp2LoginActivity under Robolectric: logging in, a wrong password, password-reset
 * requests, offline detection and the create-account button. Before each test a callback records
 * every status any UserLogin command passes through into statuses, which tests wait on or read.
 * start() builds the screen, fills both fields and waits until the button shows the expected label
 * and enabled state; showing() counts visible alerts with a given message. The button label
 * follows the fields: Go when both are filled, Forgot password? when the password is empty, and
 * Offline when the server cannot be reached.
 */
package com.fp2.AppDomain;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fp2.StandIn;
import com.fp2.librarydomain.Command.UserLogin;
import com.fp2.librarydomain.Receivers.NetworkConnectivityReceiver;
import com.fp2.librarydomain.Utilites.UrlCentral;
import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.BaseCentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.SimpleCommandCallbacks;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.myfreedompop.R;
import com.telvelix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
    private ActivityController<Fp2LoginActivity> screen;
    private Fp2LoginActivity a;
    private Button login;
    private final List<ProcedureStatus> statuses = new ArrayList<>();

    @Before
    public void watchLogins()
    {
        // The callback is registered on BaseCentralizedCommand for every command, and only
        // UserLogin transitions are kept.
        BaseCentralizedCommand.addAnyCommandStatusCallback(new SimpleCommandCallbacks()
        {
            @Override
            public void onStatusChanged(ProcedureStatus previous, ProcedureStatus now, CentralizedCommand handler)
            {
                if (handler instanceof UserLogin)
                    statuses.add(now);
            }
        });
    }

    /** Starts the login screen, types the two fields and waits for the connectivity check. */
    private void start(String email, String password, String label)
    {
        // Robolectric's setup() runs the lifecycle through resume, so the screen is live when the
        // fields are filled.
        screen = Robolectric.buildActivity(Fp2LoginActivity.class).setup();
        a = screen.get();
        ((EditText) a.findViewById(R.id.emailTextEdit)).setText(email);
        ((EditText) a.findViewById(R.id.passwordTextEdit)).setText(password);
        login = a.findViewById(R.id.btn_login);
        // The button is enabled for every label except Offline, so both label and enabled state
        // must match before the test goes on.
        StandIn.await(() -> label.contentEquals(login.getText()) && login.isEnabled() == !"Offline".equals(label));
    }

    /** How many alerts show the message now. */
    private static long showing(String message)
    {
        // Counts only AlertDialogs still showing whose message equals the text exactly, so a
        // duplicate of the same alert gives 2.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()
                && message.contentEquals(((TextView) d.findViewById(android.R.id.message)).getText())).count();
    }

    @Test
    public void logsInAndStartsTheMainScreen()
    {
        StandInServer server = StandIn.server();
        start("demo@telvelix.example", "demo1234", "Go");
        login.performClick();
        // Peeking leaves the intent in place; getNextStartedActivity then takes it for the checks.
        StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Fp2MainActivity.class.getName(), next.getComponent().getClassName());
        String access = new SharedPreferencesAuthTokenStorage(a).getAccessToken();
        // The stored access token must be one of the tokens the server issued.
        assertTrue(server.state.getAsJsonObject("tokens").has(access));
        // Only the last recorded status is checked, so the login must end FINISHED.
        assertEquals(ProcedureStatus.FINISHED, statuses.get(statuses.size() - 1));
    }

    @Test
    public void wrongPasswordShowsTheFailedAlertAtOnceAndLetsTheUserRetry()
    {
        StandIn.server();
        start("demo@telvelix.example", "wrong", "Go");
        login.performClick();
        StandIn.await(() -> statuses.contains(ProcedureStatus.INVALID));
        // Running the main looper lets queued alerts show, so exactly one Failed alert proves it
        // was not shown twice.
        ShadowLooper.idleMainLooper();
        assertEquals(1, showing("Failed"));
        assertTrue(login.isEnabled());
        assertNull(shadowOf(a).getNextStartedActivity());

        ((EditText) a.findViewById(R.id.passwordTextEdit)).setText("demo1234");
        login.performClick();
        StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        shadowOf(a).getNextStartedActivity();
        // Once the one intent from the retry has been taken none is left, so the retry started
        // exactly one activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheRequestAndReportsARefusal()
    {
        StandInServer server = StandIn.server();
        start("demo@telvelix.example", "", "Forgot password?");
        login.performClick();
        // With an empty password the button first asks for confirmation, naming the typed address.
        assertEquals(1, showing("Send password reset instructions to \"demo@telvelix.example\""));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> showing("Request sent. Check your e-mail.") == 1);
        // The server recorded exactly this one address as a reset request.
        assertEquals("[\"demo@telvelix.example\"]", server.state.get("resetRequests").toString());
        assertTrue(login.isEnabled());

        ((EditText) a.findViewById(R.id.emailTextEdit)).setText("nobody@telvelix.example");
        login.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> showing("The request failed. Please try again.") > 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, showing("The request failed. Please try again."));
        // The unknown address was refused: after idling there is one failure alert, and the
        // request list still holds only the first address.
        assertEquals(1, server.state.getAsJsonArray("resetRequests").size());
    }

    @Test
    public void aLoginScreenOpenedAfterOneStoppedAlertsOnAFailedCommand()
    {
        StandIn.server();
        start("nobody@telvelix.example", "", "Forgot password?");
        // The user leaves the app, and Android later opens the screen anew.
        screen.pause().stop().destroy();
        // A fresh instance opened after the old one was destroyed must still alert when the
        // command fails.
        start("nobody@telvelix.example", "", "Forgot password?");
        failedCommandAlerts();
        // The user leaves the app and comes back to the same screen.
        ShadowDialog.reset();
        // ShadowDialog.reset clears earlier dialogs, so the latest dialog found next belongs to
        // this round on the restarted instance.
        screen.pause().stop().restart().start().resume();
        failedCommandAlerts();
    }

    private void failedCommandAlerts()
    {
        // Confirms the reset for the typed address, then waits for a showing alert whose message
        // starts with "We apologize.".
        login.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && ((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith("We apologize.")));
    }

    @Test
    public void buttonFollowsTheFields()
    {
        StandIn.server();
        start("demo@telvelix.example", "", "Forgot password?");
        View create = a.findViewById(R.id.btn_create_account);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, create.getVisibility());
        EditText email = a.findViewById(R.id.emailTextEdit);
        EditText password = a.findViewById(R.id.passwordTextEdit);
        // Filling the password switches the label to Go while the create button stays hidden.
        password.setText("demo1234");
        assertEquals("Go", login.getText().toString());
        assertEquals(View.GONE, create.getVisibility());
        email.setText("");
        // With an empty e-mail the login button is GONE and create account shows, whatever the
        // password holds.
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(View.VISIBLE, create.getVisibility());
        password.setText("");
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(View.VISIBLE, create.getVisibility());
    }

    @Test
    public void offlineUntilTheServerCanBeReachedAgain() throws Exception
    {
        StandIn.server();
        AclApiService.instance.getService(); // the client keeps the server's address
        String base = System.getProperty(UrlCentral.SETTING);
        try (ServerSocket closed = new ServerSocket(0))
        {
            // The same closed-port trick as in the device switch test makes the server unreachable
            // while the screen starts.
            System.setProperty(UrlCentral.SETTING, "http://127.0.0.1:" + closed.getLocalPort());
        }
        try
        {
            start("demo@telvelix.example", "", "Offline");
            assertEquals(View.VISIBLE, a.findViewById(R.id.no_network_text).getVisibility());
        }
        finally
        {
            // Restored in finally, so a failed assertion cannot leave later tests pointed at the
            // closed port.
            System.setProperty(UrlCentral.SETTING, base);
        }
        // The user leaves the app to turn the network on.
        screen.pause().stop();
        // Robolectric registers the manifest's receiver too; from API 24 only the app's own gets it.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof NetworkConnectivityReceiver
                        && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)).count());
        // The connectivity broadcast arrives while the screen is stopped; it makes the screen
        // reach the server again, turning the label back to Forgot password? and hiding the
        // offline notice.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.await(() -> "Forgot password?".contentEquals(login.getText()) && login.isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.no_network_text).getVisibility());

        // After resuming, a full login proves the restored connection works end to end.
        screen.start().resume();
        ((EditText) a.findViewById(R.id.passwordTextEdit)).setText("demo1234");
        login.performClick();
        StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    @Test
    public void createAccountOpensTheSignUpPageOnlyForMyfp()
    {
        StandIn.server();
        start("", "", "Forgot password?");
        View create = a.findViewById(R.id.btn_create_account);
        create.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The sign-up link is the app's URL string resource opened with ACTION_VIEW.
        assertEquals(a.getString(R.string.telvelix_url), view.getDataString());

        // The static appType is changed before start(), so the new screen reads it, and under this
        // type the create button is hidden.
        FpApplication.appType = FpApplication.AppType.OXXO;
        start("", "", "Forgot password?");
        assertEquals(View.GONE, a.findViewById(R.id.btn_create_account).getVisibility());
    }
}
