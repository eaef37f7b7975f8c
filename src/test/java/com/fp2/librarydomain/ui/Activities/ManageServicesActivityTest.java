/*
 * Drives the services screen under Robolectric against a StandIn server. The tests cover listing
 * subscribed and available services, subscribing from the list or from the details screen, the
 * empty and no-services cases, and pull-to-refresh on the service list and on the service actions
 * page. freshApp creates a server and sets US, USD and the default app type before each test. open
 * signs in, stores the token in the ACCESS_DATA entry of DataExchangeCenter and builds the screen.
 * rows reads the ListView's attached children, so tests first wait for the child count they
 * expect. After each action the tests check both what the screen shows and the server's JSON
 * state.
 */
package com.fp2.librarydomain.ui.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fp2.AppDomain.FpApplication;
import com.fp2.StandIn;
import com.fp2.librarydomain.Utilites.HumanReadableUtil;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.ui.Fragments.Independent.ServiceActionsFragment;
import com.fp2.librarydomain.ui.Views.CustomViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.telvelix.myfreedompop.R;
import com.telvelix.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageServicesActivityTest
{
    private StandInServer server;

    @Before
    public void freshApp() throws Exception
    {
        server = StandIn.server();
        // What the main screen has set by the time its account page opens the services.
        HumanReadableUtil.setCountry("US");
        HumanReadableUtil.setDefaultCurrencyCode("USD");
        // appType is a static field shared by every test in the process, so each test starts from
        // the default.
        FpApplication.appType = FpApplication.AppType.MYFP;
    }

    @After
    public void defaultBrand()
    {
        // Restores the static app type after a test that switched it, such as
        // oxxoSubscribesFromTheDetailsScreen.
        FpApplication.appType = FpApplication.AppType.MYFP;
    }

    /** Opens the services screen as the account page does, after the login stored the token. */
    private ActivityController<ManageServicesActivity> open() throws Exception
    {
        String token = StandIn.signIn();
        // The token goes into ACCESS_DATA as well as the intent, as the login would leave it.
        DataExchangeCenter.singleton().getOrCreate("ACCESS_DATA").set(new Data().put("M_ACCESS_TOKEN", token));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageServicesActivity.class)
                .putExtra("M_ACCESS_TOKEN", token);
        // The controller, not the activity, is returned, so a test can pause, stop, restart and
        // resume the screen.
        return Robolectric.buildActivity(ManageServicesActivity.class, intent).setup();
    }

    /** The list as shown: header names, and titles with "+" where the add button shows. */
    private static List<String> rows(ListView list)
    {
        List<String> out = new ArrayList<>();
        // Only attached children are read, so the result depends on layout having run, which the
        // tests' child-count waits cover.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View row = list.getChildAt(i);
            // my_services_divider is checked before divider. A row with neither visible is read as
            // its title, with " +" when the add button shows.
            if (row.findViewById(R.id.my_services_divider).getVisibility() == View.VISIBLE)
                out.add("MY");
            else if (row.findViewById(R.id.divider).getVisibility() == View.VISIBLE)
                out.add("AVAILABLE");
            else
                out.add(((TextView) row.findViewById(R.id.title)).getText()
                        + (row.findViewById(R.id.button).getVisibility() == View.VISIBLE ? " +" : ""));
        }
        return out;
    }

    @Test
    public void listsSubscribedAndAvailableServicesAndOpensDetails() throws Exception
    {
        ManageServicesActivity a = open().get();
        ListView list = a.findViewById(R.id.listview_subscripted);
        // Five rows: two headers, one subscribed service and two available ones.
        StandIn.await(() -> list.getChildCount() == 5);
        assertEquals(Arrays.asList("MY", "Voicemail", "AVAILABLE", "Ad Block +", "Private WiFi +"), rows(list));

        // Child 4 is Private WiFi. Its details intent carries the request category and the service
        // as JSON, whose SKU_S is checked.
        list.getChildAt(4).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("SERVICESs", details.getStringExtra("REQUEST_CATEGORY"));
        assertEquals("VAS-PRIVATEWIFI", new JSONObject(details.getStringExtra("VASjson")).getString("SKU_S"));

        DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        assertEquals("Private WiFi", ((TextView) d.findViewById(R.id.title)).getText().toString());
        // Checks that the details screen shows the same price and a yearly period for this
        // service.
        assertEquals("$19.99", ((TextView) d.findViewById(R.id.price)).getText().toString());
        assertEquals("year", ((TextView) d.findViewById(R.id.period)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_activate).getVisibility());
    }

    @Test
    public void withNothingSubscribedTheListStartsWithTheAvailableHeader() throws Exception
    {
        // An empty array for A-1001 means nothing is subscribed, so the MY header goes and
        // Voicemail moves to the available rows with "+".
        server.state.getAsJsonObject("services").getAsJsonObject("accounts").add("A-1001", new JsonArray());
        ManageServicesActivity a = open().get();
        ListView list = a.findViewById(R.id.listview_subscripted);
        StandIn.await(() -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("AVAILABLE", "Voicemail +", "Ad Block +", "Private WiFi +"), rows(list));
    }

    @Test
    public void withNoServicesAtAllTheNoServicesPageShows() throws Exception
    {
        // An empty catalogue is the no-services case, where the list layout is hidden and the
        // go-back button finishes the screen.
        server.state.getAsJsonObject("services").add("catalogue", new JsonArray());
        ManageServicesActivity a = open().get();
        StandIn.await(() -> a.findViewById(R.id.no_available_services_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.has_services_layout).getVisibility());
        a.findViewById(R.id.go_back_btn).performClick();
        assertTrue(a.isFinishing());
    }

    /** Confirms the purchase, waits for the server to record it and taps OK on the success dialog. */
    private static void confirmAndAcknowledge(String title, String price)
    {
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // For Ad Block at $1.99, the message reads "Subscribe to Ad Block for $1.99?".
        assertEquals("Subscribe to " + title + " for " + price + "?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a showing AlertDialog other than the confirmation, which is the success
        // dialog.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        // Exactly one showing dialog besides the confirmation, so a success dialog from an earlier
        // purchase is not shown again.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d != confirm).count());
        assertEquals(title + " was added to your account.", ((TextView) success.findViewById(android.R.id.message)).getText().toString());
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dismissal and anything it posts run before the caller checks the list.
        ShadowLooper.idleMainLooper();
    }

    private void assertSubscribedOnServer()
    {
        // A subscription must appear both in the account's services (VAS-ADBLOCK) and in its
        // entitlements (ADBLOCK).
        assertTrue(server.state.getAsJsonObject("services").getAsJsonObject("accounts").getAsJsonArray("A-1001")
                .contains(new JsonPrimitive("VAS-ADBLOCK")));
        assertTrue(server.state.getAsJsonObject("accounts").getAsJsonObject("A-1001").getAsJsonArray("entitlements")
                .contains(new JsonPrimitive("ADBLOCK")));
    }

    @Test
    public void subscribingFromTheListMovesTheServiceToMyServices() throws Exception
    {
        ManageServicesActivity a = open().get();
        ListView list = a.findViewById(R.id.listview_subscripted);
        StandIn.await(() -> list.getChildCount() == 5);

        // Child 3 is Ad Block, the first available service.
        list.getChildAt(3).findViewById(R.id.button).performClick();
        confirmAndAcknowledge("Ad Block", "$1.99");

        assertSubscribedOnServer();
        // Ad Block moves above the AVAILABLE header and loses its "+", leaving Private WiFi as
        // child 4.
        StandIn.await(() -> rows(list).equals(Arrays.asList("MY", "Voicemail", "Ad Block", "AVAILABLE", "Private WiFi +")));

        // a second subscription in a row shows only its own result
        list.getChildAt(4).findViewById(R.id.button).performClick();
        // After both purchases no available service is left, so the AVAILABLE header goes too.
        confirmAndAcknowledge("Private WiFi", "$19.99");
        StandIn.await(() -> rows(list).equals(Arrays.asList("MY", "Voicemail", "Ad Block", "Private WiFi")));
    }

    @Test
    public void aSubscriptionTheServerRefusesShowsTheErrorAndLeavesTheList() throws Exception
    {
        ManageServicesActivity a = open().get();
        ListView list = a.findViewById(R.id.listview_subscripted);
        StandIn.await(() -> list.getChildCount() == 5);
        // Withdrawn from sale after the list was loaded.
        server.state.getAsJsonObject("services").getAsJsonArray("catalogue").remove(1);

        // Ad Block was removed from the catalogue after loading, so the purchase is refused after
        // confirming.
        list.getChildAt(3).findViewById(R.id.button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for any showing dialog with this exact message, which is what the screen shows for
        // this refusal.
        StandIn.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && dialog.findViewById(android.R.id.message) instanceof TextView
                && ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().equals("The server took too long to answer. Please try again later.")));
        assertEquals(Arrays.asList("MY", "Voicemail", "AVAILABLE", "Ad Block +", "Private WiFi +"), rows(list));
        // A-1001 still has only its one service, and the rows are unchanged.
        assertEquals(1, server.state.getAsJsonObject("services").getAsJsonObject("accounts").getAsJsonArray("A-1001").size());
    }

    @Test
    public void oxxoSubscribesFromTheDetailsScreen() throws Exception
    {
        // Set before open, so the screen loads with this app type and with MX and MXN, which gives
        // the "2 MXN" price.
        FpApplication.appType = FpApplication.AppType.OXXO;
        HumanReadableUtil.setCountry("MX");
        HumanReadableUtil.setDefaultCurrencyCode("MXN");
        ActivityController<ManageServicesActivity> services = open();
        ManageServicesActivity a = services.get();
        ListView list = a.findViewById(R.id.listview_subscripted);
        StandIn.await(() -> list.getChildCount() == 5);
        CustomViewPager pager = a.findViewById(R.id.viewPager);
        // Swipes the pager from the right edge to the left. With this app type it stays on page 0,
        // while with the default type the same drag reaches page 1.
        drag(pager, pager.getWidth() - 10, 200, 10, 200);
        assertEquals(0, pager.getCurrentItem());

        // With this app type, the add button opens the details screen titled "Package details"
        // instead of a confirmation dialog.
        list.getChildAt(3).findViewById(R.id.button).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals("Package details", details.getStringExtra("title"));
        // Pausing and stopping the services screen mirrors the details screen covering it.
        services.pause().stop();
        ActivityController<DetailsActivity> d = Robolectric.buildActivity(DetailsActivity.class, details).setup();
        d.get().findViewById(R.id.btn_activate).performClick();
        // The confirmation and success messages use the title as the details screen shows it, with
        // a prefix before "Ad Block".
        confirmAndAcknowledge("TelveLix Ad Block", "2 MXN");

        assertSubscribedOnServer();
        assertTrue(d.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d.get()).getResultCode());
        d.pause().stop();
        // Restart, delivering the result, then resume follows the return path, after which Ad
        // Block shows under MY.
        services.restart();
        shadowOf(a).receiveResult(details, Activity.RESULT_OK, null);
        services.resume();
        StandIn.await(() -> rows(list).equals(Arrays.asList("MY", "Voicemail", "Ad Block", "AVAILABLE", "Private WiFi +")));
    }

    /** A finger moving from (x0, y0) to (x1, y1) on the view. */
    private static void drag(View v, float x0, float y0, float x1, float y1)
    {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves, each a tenth of the way and 10 ms apart, then up at 110 ms. From x width-10
        // to 10, each step covers one tenth of width-20.
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        // Idles two seconds of main-looper time so the pager's settling scroll and any posted work
        // finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void serviceActionsPullToRefreshFetchesTheEntitlements() throws Exception
    {
        ManageServicesActivity a = open().get();
        // A service added on the server after the account info was loaded.
        server.state.getAsJsonObject("accounts").getAsJsonObject("A-1001").getAsJsonArray("entitlements").add("ADBLOCK");
        CustomViewPager pager = a.findViewById(R.id.viewPager);
        drag(pager, pager.getWidth() - 10, 200, 10, 200);
        // With the default app type, the drag reaches page 1, the service actions page.
        assertEquals(1, pager.getCurrentItem());

        SwipeRefreshLayout refresher = a.findViewById(R.id.swipe_refresher);
        // A downward drag from y 20 to 600 leaves the layout refreshing, as the next assert
        // checks.
        drag(refresher, 100, 20, 100, 600);
        assertTrue(refresher.isRefreshing());
        // The layout calls its listener when the spinner's settle animation ends, which needs drawing.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresher)).onRefresh();
        StandIn.await(() -> !refresher.isRefreshing());
        // The fetched entitlements now end with ADBLOCK, the one added on the server.
        assertEquals(Arrays.asList("DATA_PLAN", "PHONE_PLAN", "VOICEMAIL", "ADBLOCK"),
                DataExchangeCenter.singleton().getOrCreate("ENTITLEMENTS").get().getTypedArray(String.class, "ENTITLEMENTS"));
    }

    /** A pull on the layout, as it reports it to its listener once its spinner has settled. */
    private static void pull(SwipeRefreshLayout layout)
    {
        // Setting refreshing first means the later wait for isRefreshing to turn false shows the
        // refresh finished, not that it never started.
        layout.setRefreshing(true);
        // mListener is a private field of SwipeRefreshLayout, read here by reflection.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    @Test
    public void refreshingTheListKeepsOneImageListener() throws Exception
    {
        ManageServicesActivity a = open().get();
        ListView list = a.findViewById(R.id.listview_subscripted);
        StandIn.await(() -> list.getChildCount() == 5);
        pull(a.findViewById(R.id.swipe_container));
        StandIn.await(() -> !((SwipeRefreshLayout) a.findViewById(R.id.swipe_container)).isRefreshing());
        // After one reload, the VAS_IMAGE entry has exactly one callback, so refreshing did not
        // register a second one.
        assertEquals(1, DataExchangeCenter.singleton().get("VAS_IMAGE").callbackCount());
    }

    @Test
    public void twoServiceActionsPagesEachRefreshTheirOwn() throws Exception
    {
        ManageServicesActivity a = open().get();
        ServiceActionsFragment first = ServiceActionsFragment.createInstance();
        // Both instances go into android.R.id.content in one commitNow. first.getView() then finds
        // the first instance's own refresher.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first)
                .add(android.R.id.content, ServiceActionsFragment.createInstance()).commitNow();
        ShadowLooper.idleMainLooper();
        SwipeRefreshLayout refresher = first.getView().findViewById(R.id.swipe_refresher);
        pull(refresher);
        // The wait ends only when the first page's own refresh clears its own spinner.
        StandIn.await(() -> !refresher.isRefreshing());
    }
}
