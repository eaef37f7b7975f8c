/*
 * Tests AclAuthExceptionHandler.handle, which returns whether it took the error. An IOException is
 * left to the caller. An AuthorizationRequiredException raised from an activity shows a
 * non-cancelable session-expired dialog and starts the login only after OK is pressed, with
 * CLEAR_TOP. For the OXXO brand, that login uses an action which resolves to Fp2LoginActivity.
 * From the application context, the login starts at once with NEW_TASK added. Tests set the static
 * FpApplication.appType, which stays set afterwards.
 */
package com.fp2.librarydomain.aclApiFoundation;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fp2.AppDomain.Fp2LoginActivity;
import com.fp2.AppDomain.FpApplication;
import com.telvelix.acl2.requests.auth.AuthorizationRequiredException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AclAuthExceptionHandlerTest
{
    /** Hands the cause to the handler from a screen and presses OK; returns the intent started. */
    private static Intent loginAgain(Throwable cause, AppCompatActivity screen)
    {
        // The second argument is null throughout; a true result means the handler took the error.
        assertTrue(new AclAuthExceptionHandler().handle(screen, null, cause));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your session has expired. Please log in again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Nothing may start before OK is pressed.
        assertNull(shadowOf(screen).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so the work posted by the click runs before the started intent is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void sessionExpiredOpensTheLoginScreen()
    {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An IOException is not an authorization error, so handle must return false and show
        // nothing.
        assertFalse(new AclAuthExceptionHandler().handle(screen, null, new IOException()));

        Intent login = loginAgain(new AuthorizationRequiredException(), screen);
        assertEquals(Fp2LoginActivity.class.getName(), login.getComponent().getClassName());
        // Exact equality: CLEAR_TOP must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());

        // The brand is switched before the second call, and the same screen is reused.
        FpApplication.appType = FpApplication.AppType.OXXO;
        Intent oxxo = loginAgain(new AuthorizationRequiredException(), screen);
        assertEquals("com.oxxocel.oxxo.OXXO_LOGIN", oxxo.getAction());
        // The OXXO action must resolve through the package manager to the same login activity.
        assertEquals(Fp2LoginActivity.class.getName(),
                screen.getPackageManager().resolveActivity(oxxo, 0).activityInfo.name);
    }

    @Test
    public void sessionExpiredOutsideAScreenOpensTheLoginScreenInANewTask()
    {
        // Set explicitly, because the static brand may still be OXXO from the other test.
        FpApplication.appType = FpApplication.AppType.MYFP;
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new AclAuthExceptionHandler().handle(app, null, new AuthorizationRequiredException()));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(Fp2LoginActivity.class.getName(), login.getComponent().getClassName());
        // NEW_TASK is added on top of CLEAR_TOP because the call comes from the application
        // context, not an activity, and Android needs that flag to start an activity from outside
        // one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
    }
}
