/*
 * Drives the plan-management screen under Robolectric against a StandIn server whose JSON state
 * the tests both edit and check. The screen's rows, the two-dialog switch flow, the details screen
 * and pull-to-refresh are all covered. Most tests go through start, which signs in, sets country
 * and currency, and waits until the plan list has an adapter. rows and row then read that
 * adapter's views, and click steps through confirmation and result dialogs. server is set by start
 * or directly by a test, so that plansOf can read an account's plans after the screen acts. Later
 * tests open more screens through screen and another on a token already signed in, so whatever
 * earlier loads in the same test left behind can shape what they show.
 */
package com.fp2.librarydomain.ui.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fp2.MainScreen;
import com.fp2.StandIn;
import com.fp2.librarydomain.Command.FetchAvailableDataPlans;
import com.fp2.librarydomain.Utilites.HumanReadableUtil;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidBindHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvelix.myfreedompop.R;
import com.telvelix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManagePlanActivityTest
{
    /**
     * Assigned by start or by a test before any call to plansOf, which reads its state.
     */
    private StandInServer server;

    /** Opens the screen as the account screen does, for the demo user's phone or, bundled, the hotspot. */
    private ManagePlanActivity start(boolean bundle)
    {
        // Reassigned on every call, so in a test that calls start twice, plansOf reads the server
        // from the latest call.
        server = StandIn.server();
        String token = StandIn.signIn();
        // Only the bundle case sets the first user's "current" entry to A-1002, the account the
        // bundle tests later read with plansOf("A-1002").
        if (bundle)
            server.state.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("current", "A-1002");
        // The account screen sets country and currency from the account before this screen opens.
        HumanReadableUtil.setCountry("US");
        HumanReadableUtil.setDefaultCurrencyCode("USD");
        // The extras match the kind of account: a bundle goes as "WIRELESS" with "NO" for
        // M_HAS_VOICE_PLANb, and a phone goes as "PHONE" with "YES". Tests that leave these out
        // take other loading paths.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagePlanActivity.class)
                .putExtra("M_ACCESS_TOKEN", token)
                .putExtra("M_IS_BUNDLE", bundle)
                .putExtra("M_HAS_VOICE_PLANb", bundle ? "NO" : "YES")
                .putExtra("M_TYPEe", bundle ? "WIRELESS" : "PHONE");
        ManagePlanActivity a = Robolectric.buildActivity(ManagePlanActivity.class, intent).setup().get();
        // setup() returns before the plan requests finish, and rows would fail on a null adapter,
        // so this waits for the adapter to be set.
        StandIn.await(() -> ((ListView) a.findViewById(R.id.listview_plans)).getAdapter() != null);
        return a;
    }

    /**
     * The list as shown after scrolling, each row in the view of the one before:
     * "# section", "plan" or "plan [Switch]".
     */
    private static List<String> rows(ManagePlanActivity a)
    {
        ListView list = a.findViewById(R.id.listview_plans);
        List<String> out = new ArrayList<>();
        View v = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // Passing v back as convertView runs the adapter's view reuse. Any divider, title or
            // button state that a row fails to reset from the row before would show up in the
            // returned strings.
            v = list.getAdapter().getView(i, v, list);
            Button b = v.findViewById(R.id.button);
            // A row with a visible divider is read as a header from its divider title. Any other
            // row is read as its plan title, with the button text in brackets only when the button
            // is visible, for example "Max 5 GB [Switch]".
            out.add(v.findViewById(R.id.divider).getVisibility() == View.VISIBLE
                    ? "# " + ((TextView) v.findViewById(R.id.dividerTitleText)).getText()
                    : ((TextView) v.findViewById(R.id.title)).getText()
                    + (b.getVisibility() == View.VISIBLE ? " [" + b.getText() + "]" : ""));
        }
        return out;
    }

    /** The row view of the plan with this title. */
    private static View row(ManagePlanActivity a, String title)
    {
        ListView list = a.findViewById(R.id.listview_plans);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // Each view is built fresh with a null convertView, so the returned view is not reused
            // by later getView calls. The first title match wins.
            View v = list.getAdapter().getView(i, null, list);
            if (title.contentEquals(((TextView) v.findViewById(R.id.title)).getText()))
                return v;
        }
        throw new AssertionError("no row " + title);
    }

    /** Clicks a button of the dialog on top, then waits for the next dialog with buttons, if one is expected. */
    private static void click(int which, boolean another)
    {
        // Captured before the click, so the wait below can tell a newly shown dialog from this
        // one.
        Dialog shown = ShadowDialog.getLatestDialog();
        ((AlertDialog) shown).getButton(which).performClick();
        // Runs the click handlers and anything they posted to the main looper before the caller
        // goes on.
        ShadowLooper.idleMainLooper();
        // With another set, waits until a different AlertDialog is latest and showing. With it
        // unset, the caller checks the state straight after idling.
        if (another)
            StandIn.await(() -> ShadowDialog.getLatestDialog() != shown
                    && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private JsonObject plansOf(String account)
    {
        // Reads one account's plan record from server state, holding entries such as "data",
        // "voice" or "bundle".
        return server.state.getAsJsonObject("plans").getAsJsonObject("accounts").getAsJsonObject(account);
    }

    @Test
    public void listsDataAndVoicePlansAndSwitchesOne()
    {
        ManagePlanActivity a = start(false);
        assertEquals(Arrays.asList("# My plans", "Talk 200", "Plus 2 GB",
                "# Available voice plans", "Talk unlimited [Switch]",
                "# Available data plans", "Basic 500 MB [Switch]", "Max 5 GB [Switch]"), rows(a));

        // The Switch button opens a confirmation. The first positive click confirms and waits for
        // the result dialog, and the second dismisses that dialog.
        row(a, "Basic 500 MB").findViewById(R.id.button).performClick();
        click(DialogInterface.BUTTON_POSITIVE, true);
        click(DialogInterface.BUTTON_POSITIVE, false);
        // The switched plan is the current one; the one it replaced is on offer again.
        StandIn.await(() -> rows(a).equals(Arrays.asList("# My plans", "Talk 200", "Basic 500 MB",
                "# Available voice plans", "Talk unlimited [Switch]",
                "# Available data plans", "Plus 2 GB [Switch]", "Max 5 GB [Switch]")));
        // The server now records data plan 101 for A-1001, while the listed titles come from the
        // screen's own reload.
        assertEquals(101, plansOf("A-1001").get("data").getAsInt());

        // a second switch shows only its own result
        row(a, "Talk unlimited").findViewById(R.id.button).performClick();
        // Only the confirmation is clicked here, so the new result dialog stays open. A count of
        // exactly one showing dialog means the first switch's result was not shown again alongside
        // it.
        click(DialogInterface.BUTTON_POSITIVE, true);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertEquals("Talk unlimited was added to your account.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutTheVoiceFlagTheAccountIsFetchedAndPublishedWhole()
    {
        // As when the plan is tapped before the account screen has its account info.
        server = StandIn.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagePlanActivity.class)
                .putExtra("M_ACCESS_TOKEN", StandIn.signIn());
        Robolectric.buildActivity(ManagePlanActivity.class, intent).setup();
        // Without M_HAS_VOICE_PLANb or M_TYPEe, the test waits until MainScreen reports
        // ACCOUNT_INFO valid, then expects ACCOUNT_STATUS to be valid too.
        StandIn.await(() -> MainScreen.valid("ACCOUNT_INFO"));
        assertTrue(MainScreen.valid("ACCOUNT_STATUS"));
    }

    @Test
    public void cancellingTheConfirmationSwitchesNothing()
    {
        ManagePlanActivity a = start(false);
        List<String> before = rows(a);
        row(a, "Talk unlimited").findViewById(R.id.button).performClick();
        // The negative button cancels, and no further dialog is expected.
        click(DialogInterface.BUTTON_NEGATIVE, false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No request path containing /api/plan/change/ was sent, and the voice plan stays at 201
        // with the rows unchanged.
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("/api/plan/change/")));
        assertEquals(201, plansOf("A-1001").get("voice").getAsInt());
        assertEquals(before, rows(a));
    }

    @Test
    public void listsBundlesAndSwitchesOne()
    {
        ManagePlanActivity a = start(true);
        // A bundle account gets a single "Available plans" section instead of separate voice and
        // data sections.
        assertEquals(Arrays.asList("# My plans", "Starter bundle",
                "# Available plans", "Family bundle [Switch]", "Year bundle [Switch]"), rows(a));

        row(a, "Family bundle").findViewById(R.id.button).performClick();
        click(DialogInterface.BUTTON_POSITIVE, true);
        click(DialogInterface.BUTTON_POSITIVE, false);
        StandIn.await(() -> rows(a).equals(Arrays.asList("# My plans", "Family bundle",
                "# Available plans", "Starter bundle [Switch]", "Year bundle [Switch]")));
        // Bundles are stored as a string id under "bundle", not as a number like the data and
        // voice plans.
        assertEquals("BND-FAMILY", plansOf("A-1002").get("bundle").getAsString());
    }

    /** Opens the details of a row as a tap does, and returns the details screen with its request. */
    private static DetailsActivity details(ManagePlanActivity a, String title)
    {
        row(a, title).performClick();
        // The tap starts the details screen for a result with request code 4. Robolectric does not
        // launch it, so the test builds it from the captured intent.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(4, started.requestCode);
        return Robolectric.buildActivity(DetailsActivity.class, started.intent).setup().get();
    }

    @Test
    public void planDetailsShowThePlanAndActivateIt()
    {
        ManagePlanActivity a = start(false);
        DetailsActivity d = details(a, "Max 5 GB");
        assertEquals("Max 5 GB", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals("Plan details", ((Toolbar) d.findViewById(R.id.toolbar)).getTitle().toString());
        // Price and period are checked with country and currency set to US and USD by start.
        assertEquals("$19.99", ((TextView) d.findViewById(R.id.price)).getText().toString());
        assertEquals("month", ((TextView) d.findViewById(R.id.period)).getText().toString());
        // The plan's features reach the WebView as HTML list items, and this checks for one of
        // them.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data
                .contains("<li>5 GB of 4G data</li>"));

        d.findViewById(R.id.btn_activate).performClick();
        click(DialogInterface.BUTTON_POSITIVE, true);
        click(DialogInterface.BUTTON_POSITIVE, false);
        // Activating finishes the details screen with RESULT_OK, and the server now shows data
        // plan 103.
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals(103, plansOf("A-1001").get("data").getAsInt());

        // Robolectric does not pass the result back on its own, so the test delivers RESULT_OK.
        // The list reloads, and row index 2, the data plan under "My plans", becomes "Max 5 GB".
        shadowOf(a).receiveResult(new Intent(a, DetailsActivity.class), Activity.RESULT_OK, null);
        StandIn.await(() -> rows(a).get(2).equals("Max 5 GB"));
    }

    @Test
    public void bundleDetailsActivateTheBundle()
    {
        ManagePlanActivity a = start(true);
        DetailsActivity d = details(a, "Year bundle");
        // The bundle's period reads "year", where the data plan read "month".
        assertEquals("year", ((TextView) d.findViewById(R.id.period)).getText().toString());

        d.findViewById(R.id.btn_activate).performClick();
        click(DialogInterface.BUTTON_POSITIVE, true);
        click(DialogInterface.BUTTON_POSITIVE, false);
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals("BND-YEAR", plansOf("A-1002").get("bundle").getAsString());
    }

    @Test
    public void pullToRefreshReloadsTheLists() throws Exception
    {
        ManagePlanActivity a = start(false);
        // Reaches the screen's FetchAvailableDataPlans command through the private myBinder field,
        // so the exchanger of its data entry can be compared after the refresh.
        FetchAvailableDataPlans plans = ReflectionHelpers.<AndroidBindHelper>getField(a, "myBinder")
                .accessCommand(FetchAvailableDataPlans.class);
        Object input = plans.getDataEntry("FETCH_AVAILABLE_DATA_PLANS").getExchanger();
        // The plan changes elsewhere (for example on the web) while the screen is open.
        plansOf("A-1001").addProperty("data", 103);
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        // Each event is at x 100: down at y 10, moves to 60 and then 800, and up at 800. This
        // 790-pixel pull is what leaves the layout refreshing, as the next assert checks.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}})
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        assertTrue(swipe.isRefreshing());
        // The spinner settles in a view animation whose end starts the refresh; the host runs view
        // animations without calling View.onAnimationEnd, so the test delivers that end.
        View spinner = swipe.getChildAt(swipe.getChildAt(0) instanceof ListView ? 1 : 0);
        // onAnimationEnd is protected on View, so it is reached by reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        // Row 2 reading "Max 5 GB" shows the lists were fetched again after the server changed to
        // 103, and "Plus 2 GB" is back on offer.
        StandIn.await(() -> rows(a).get(2).equals("Max 5 GB"));
        assertTrue(rows(a).contains("Plus 2 GB [Switch]"));
        assertFalse(swipe.isRefreshing());
        // the refresh's input went to the exchanger of the first load, not to a new one
        assertSame(input, plans.getDataEntry("FETCH_AVAILABLE_DATA_PLANS").getExchanger());
    }

    /** Opens the phone's plans with this token, as start does but keeping what was loaded before. */
    private static ManagePlanActivity open(String token)
    {
        // Passes the phone extras as strings through screen. Unlike start, it creates no server,
        // does not sign in and does not set country or currency.
        ManagePlanActivity a = screen(token, "M_HAS_VOICE_PLANb", "YES", "M_TYPEe", "PHONE");
        // Waits for either outcome: a screen that cannot load finishes, and one that loads gets an
        // adapter.
        StandIn.await(() -> a.isFinishing() || ((ListView) a.findViewById(R.id.listview_plans)).getAdapter() != null);
        return a;
    }

    @Test
    public void plansThatFailedToLoadAreFetchedAgainOnTheNextOpening()
    {
        server = StandIn.server();
        String token = StandIn.signIn();
        HumanReadableUtil.setCountry("US");
        HumanReadableUtil.setDefaultCurrencyCode("USD");
        // an expired session: the plan requests are refused and the screen closes
        assertTrue(open("expired").isFinishing());
        // the current plans come without their features: they can't be read and the screen closes
        JsonObject plans = server.state.getAsJsonObject("plans");
        // Removes the features of data entry 1 and voice entry 0, keeping them so they can be put
        // back below.
        JsonElement data = plans.getAsJsonArray("data").get(1).getAsJsonObject().remove("features");
        JsonElement voice = plans.getAsJsonArray("voice").get(0).getAsJsonObject().remove("features");
        assertTrue(open(token).isFinishing());

        plans.getAsJsonArray("data").get(1).getAsJsonObject().add("features", data);
        plans.getAsJsonArray("voice").get(0).getAsJsonObject().add("features", voice);
        // Once the features are restored, a third opening lists every plan, so neither earlier
        // failure was kept as a loaded result.
        assertEquals(Arrays.asList("# My plans", "Talk 200", "Plus 2 GB",
                "# Available voice plans", "Talk unlimited [Switch]",
                "# Available data plans", "Basic 500 MB [Switch]", "Max 5 GB [Switch]"), rows(open(token)));
    }

    /** A screen opened with this token and these extras. */
    private static ManagePlanActivity screen(String token, String... extras)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagePlanActivity.class).putExtra("M_ACCESS_TOKEN", token);
        // Extras are read as name/value pairs, so an odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(ManagePlanActivity.class, intent).setup().get();
    }

    /** Another screen on the same sign-in, opened with the token and these extras. */
    private static ManagePlanActivity another(ManagePlanActivity first, String... extras)
    {
        // Reuses the token from the first screen's intent, so both screens share one sign-in.
        return screen(first.getIntent().getStringExtra("M_ACCESS_TOKEN"), extras);
    }

    @Test
    public void withTheTokenAloneTheAccountInfoChoosesTheLists()
    {
        // The overview's plan button carries only the token until its account info has loaded.
        ManagePlanActivity a = another(start(true));
        // With only the token, the bundle list here must come from the account info that the first
        // start(true) set up.
        StandIn.await(() -> ((ListView) a.findViewById(R.id.listview_plans)).getAdapter() != null);
        assertEquals(Arrays.asList("# My plans", "Starter bundle",
                "# Available plans", "Family bundle [Switch]", "Year bundle [Switch]"), rows(a));

        // The second start(false) reassigns server, and b, opened with the token alone, must match
        // phone's rows exactly.
        ManagePlanActivity phone = start(false), b = another(phone);
        StandIn.await(() -> ((ListView) b.findViewById(R.id.listview_plans)).getAdapter() != null);
        assertEquals(rows(phone), rows(b));
    }

    @Test
    public void anOttAccountWithoutVoicePlansWaitsForNothing()
    {
        // Sends PHONE_OTT with "NO" for voice; no dialog may be showing once setup returns.
        another(start(false), "M_HAS_VOICE_PLANb", "NO", "M_TYPEe", "PHONE_OTT");
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }

    @Test
    public void aPlanListThatFailsLastClosesTheScreen()
    {
        ManagePlanActivity first = start(false);
        ManagePlanActivity a = another(first, "M_HAS_VOICE_PLANb", "YES", "M_TYPEe", "PHONE");
        // A voice plan on sale without a description: the voice plan list, fetched last, can't be read.
        server.state.getAsJsonObject("plans").getAsJsonArray("voice").get(1).getAsJsonObject().remove("shortDescription");
        // Tapping a row and delivering RESULT_OK makes the screen reload its lists. The voice
        // list, now missing a description, makes the screen finish.
        row(a, "Max 5 GB").performClick();
        shadowOf(a).receiveResult(new Intent(a, DetailsActivity.class), Activity.RESULT_OK, null);
        StandIn.await(a::isFinishing);
    }
}
