/*
 * Drives the main account screen and the commands behind it under Robolectric. The first group of
 * tests opens Fp2MainActivity through MainScreen.open for an app type and reads labels and
 * usage-circle centre texts, using StandIn.await wherever the screen fills in asynchronously. The
 * second group builds commands from a fresh TypedCommandFactory through commands() and runs each
 * one with run() until it reaches a final ProcedureStatus. Tests edit the server's JSON state
 * (accounts, orders, plans, users) to provoke failures, and read that state back to see what a
 * command changed. The offline case points UrlCentral.SETTING at a just-closed port and clears the
 * static API service so the next request uses that address.
 */
package com.fp2.AppDomain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fp2.MainScreen;
import com.fp2.StandIn;
import com.fp2.librarydomain.Command.FetchAccountOrdersInfo;
import com.fp2.librarydomain.Command.FetchAvailableAccountInfo;
import com.fp2.librarydomain.Command.FetchPlans;
import com.fp2.librarydomain.Command.SwitchFocusedDevice;
import com.fp2.librarydomain.Utilites.HumanReadableUtil;
import com.fp2.librarydomain.Utilites.UrlCentral;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.BaseCentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.NetRequester;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.TypedCommandFactory;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.repositories.AccountRepo;
import com.fp2.repositories.DataLoader;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvelix.acl2.BaseTelveLixApiService;
import com.telvelix.standin.StandInServer;
import com.telvelix.myfreedompop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fp2MainActivityTest
{
    /**
     * A missing id gives null from findViewById and then a NullPointerException, so a typo in an
     * id fails loudly rather than returning empty text.
     */
    static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The center text of the usage circle included under the given id. */
    static String circle(View root, int id)
    {
        // Each usage circle is an included layout with its own progress_circle view, so the same
        // inner id works under main_data, main_voice, dataTotal and the rest. Its centre text is
        // read from the private myCenterText field by reflection.
        return ReflectionHelpers.getField(root.findViewById(id).findViewById(R.id.progress_circle), "myCenterText");
    }

    static String currentAccount()
    {
        // The first user's current account in the server state; a device switch is expected to
        // change it, as the switch test checks with A-1002.
        return MainScreen.server.state.getAsJsonArray("users").get(0).getAsJsonObject().get("current").getAsString();
    }

    @Test
    public void showsTheAccountOverviewFromTheServer()
    {
        // Takes the decor view so that ids anywhere in the window, including the drawer and the
        // included circles, can be found from one root.
        View main = MainScreen.open(FpApplication.AppType.MYFP).getWindow().getDecorView();

        assertEquals("Dana's phone", text(main, R.id.account_name));
        assertEquals("Talk 200\nPlus 2 GB", text(main, R.id.textview_plan_name));
        assertEquals("$14.98", text(main, R.id.textview_plan_price));
        assertEquals("(555) 010-1001", text(main, R.id.plan_phone_number));
        assertEquals("12 days left in this billing period", text(main, R.id.account_last_days));
        assertEquals("Log out demo@telvelix.example", text(main, R.id.tv_logout));
        // the latest order's product
        assertEquals("Plus 2 GB", text(main, R.id.services_count_text));
        // 2 GB base plus 512 MB rollover, 1 GB left; 200 minutes with 150 left; 500 texts with 400 left
        assertEquals("1024 MB\nremaining", circle(main, R.id.main_data));
        assertEquals("150\nremaining", circle(main, R.id.main_voice));
        assertEquals("400\nremaining", circle(main, R.id.main_messages));
        // The total is the 2048 MB base plus 512 MB rollover, which gives 2560 MB.
        assertEquals("2560 MB\ntotal", circle(main, R.id.dataTotal));
        assertEquals("Rollover: 512 MB", text(main, R.id.breakdown_data_rollover));
        // The status bar stays hidden for this account, while the suspended second account in the
        // next test shows it.
        assertEquals(View.GONE, main.findViewById(R.id.account_status_bar).getVisibility());
    }

    @Test
    public void choosingAnotherDeviceSwitchesTheServerAccountAndRefreshes()
    {
        Fp2MainActivity activity = MainScreen.open(FpApplication.AppType.MYFP);
        View main = activity.getWindow().getDecorView();
        Spinner devices = activity.findViewById(R.id.deviceSelectionSpinner);
        // The signed-in user has two devices, so index 1 selects the second account.
        assertEquals(2, devices.getCount());

        devices.setSelection(1);
        // The selection starts the switch asynchronously. Waiting for the second account's plan
        // name means every value read below comes from after the refresh.
        StandIn.await(() -> "Starter bundle".equals(text(main, R.id.textview_plan_name)));

        // The server's current account has moved to A-1002, so the switch reached the server and
        // was not only shown on screen.
        assertEquals("A-1002", currentAccount());
        assertEquals("Home hotspot", text(main, R.id.account_name));
        assertEquals("$12.99", text(main, R.id.textview_plan_price));
        assertEquals("20 days left in this billing period", text(main, R.id.account_last_days));
        // the hotspot has no voice plan, so no phone line; its data circle alone is shown
        assertEquals(View.GONE, main.findViewById(R.id.plan_phone_number).getVisibility());
        assertEquals("768 MB\nremaining", circle(main, R.id.main_data));
        // INVISIBLE rather than GONE keeps the hidden voice circle's space in the layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_voice).getVisibility());
        // the suspended account's status bar
        assertEquals(View.VISIBLE, main.findViewById(R.id.account_status_bar).getVisibility());
        assertTrue(text(main, R.id.account_message).startsWith("Payment overdue"));
        // the switch finished without an error
        for (Map<String, String> hit : ((FpApplication) activity.getApplication()).getTracker().hits)
            assertFalse(hit.toString(), "ERRORS".equals(hit.get("category")) && "switch_focused_device".equals(hit.get("action")));
    }

    @Test
    public void oxxoOpensTheSameScreenWithItsDrawerAndPromoCircles()
    {
        Fp2MainActivity activity = MainScreen.open(FpApplication.AppType.OXXO);
        View main = activity.getWindow().getDecorView();
        // Waiting on the promotion circle makes sure the promo data has arrived before any other
        // value is read.
        StandIn.await(() -> "768 MB\nremaining".equals(circle(main, R.id.main_promotion)));

        // This app type has no tab layout; navigation goes through the drawer checked below.
        assertNull(main.findViewById(R.id.tablayout));
        // A height above zero shows the spinner was actually laid out and is not merely present in
        // the tree.
        assertTrue(main.findViewById(R.id.deviceSelectionSpinner).getHeight() > 0);
        assertEquals("Talk 200\nPlus 2 GB", text(main, R.id.textview_plan_name));
        assertEquals("1024 MB\nremaining", circle(main, R.id.main_data));
        // zero-rated (social networks) data: 500 MB of which 100 MB used
        assertEquals("400 MB\nremaining", circle(main, R.id.main_social_networks));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_time).getVisibility());
        // Here the logout label names the phone number instead of the e-mail address shown in the
        // default app type.
        assertEquals("Log out 5550101001", text(main, R.id.tv_logout));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.findViewById(R.id.drawer_icon).performClick();
        // frames are drawn while the drawer slides in
        Canvas frame = new Canvas(Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms advance one second of looper time, and the assertion below
        // confirms this is enough for the drawer to finish opening.
        for (int i = 0; i < 20; i++)
        {
            main.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(drawer.isDrawerOpen(nav));

        nav.findViewById(R.id.nav_view_logout_btn).performClick();
        // Logout starts the login screen through a custom action. The package manager must resolve
        // that action to Fp2LoginActivity, and the main screen must finish.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.oxxocel.oxxo.OXXO_LOGIN", login.getAction());
        assertEquals(Fp2LoginActivity.class.getName(),
                activity.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oxxoPromoDataStaysOutOfTheLogAndARefusalIsRetried()
    {
        Fp2MainActivity activity = MainScreen.open(FpApplication.AppType.OXXO);
        View main = activity.getWindow().getDecorView();
        StandIn.await(() -> "768 MB\nremaining".equals(circle(main, R.id.main_promotion)));
        // requests carry the access token in the query: neither that nor a body is logged
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, String.valueOf(item.msg).matches("(?s).*(data-activity|promotionalAllocated|accessToken).*"));

        // the server no longer has the data: the refresh after a switch tries four times
        MainScreen.server.state.getAsJsonObject("accounts").getAsJsonObject("A-1001").remove("promo");
        ((Spinner) activity.findViewById(R.id.deviceSelectionSpinner)).setSelection(1);
        // Requests are recorded as "METHOD path" strings, so the promo call is counted by exact
        // match.
        String promo = "GET /api/account/EXT-1001/usage/data-activity/current";
        // Five or more: one request from the first load plus the four attempts the refresh makes
        // after the switch.
        StandIn.await(() -> MainScreen.server.requests().stream().filter(promo::equals).count() >= 5);
        // the screen hears of the failure (the shared loader has no update left pending)
        DataLoader<?> loader = ReflectionHelpers.getField(AccountRepo.getInstance(), "accountDataActivity");
        // Awaiting DataLoadingFailed proves that the failure, once the retries are spent, is
        // reported through the shared loader rather than dropped.
        StandIn.await(() -> loader.getDataLoadingStatus().getValue() == DataLoader.DataLoadingStatus.DataLoadingFailed);
    }

    @Test
    @Config(qualifiers = "es-rMX")
    public void mexicanBuildShowsTheLatestPackageExpiryOfTheAccounts()
    {
        Fp2MainActivity activity = MainScreen.open(FpApplication.AppType.MYFPMX);
        // The expected text is built from the same string resource and the date formatted for the
        // es-rMX locale, so the check does not depend on the resource's wording.
        String expected = activity.getString(R.string.package_expiration_date, "15/08/2025");
        StandIn.await(() -> expected.equals(text(activity.getWindow().getDecorView(), R.id.account_last_days)));
    }

    /**
     * Set by commands() and read by account(), so the command tests must call commands() before
     * touching account state.
     */
    private StandInServer server;

    /** The signed-in demo user's commands, made by the factory the screens use, on a fresh server. */
    private TypedCommandFactory<AndroidCentralizedCommandHelper, NetRequester> commands()
    {
        // Each command test gets a new server and a signed-in user. The shared process count on
        // BaseCentralizedCommand is reset, and the command helper is given a fully set-up
        // AppCompatActivity as its host.
        server = StandIn.server();
        StandIn.signIn();
        BaseCentralizedCommand.resetAllProcessesCount();
        return new TypedCommandFactory<>(new AndroidCentralizedCommandHelper(
                Robolectric.buildActivity(AppCompatActivity.class).setup().get()), null);
    }

    private JsonObject account(String id)
    {
        // Returns the live account object: tests add or remove fields on it to change what the
        // server answers next.
        return server.state.getAsJsonObject("accounts").getAsJsonObject(id);
    }

    private static ProcedureStatus run(BaseCentralizedCommand command)
    {
        // sysInvoke starts the command, and await polls until it is finalized, so the returned
        // status is final and not an intermediate one.
        command.sysInvoke();
        StandIn.await(command::isFinalized);
        return command.getStatus();
    }

    @Test
    public void anAccountWithoutOrdersIsAnErrorAndKeepsTheLatestOrder()
    {
        TypedCommandFactory<AndroidCentralizedCommandHelper, NetRequester> commands = commands();
        // The first successful run stores ORDERS in the DataExchangeCenter before the server's
        // orders are emptied.
        assertEquals(ProcedureStatus.FINISHED, run(FetchAccountOrdersInfo.setup(commands, "EXT-1001")));
        account("A-1001").add("orders", new JsonArray());

        // With an empty orders array the run ends in ERROR, yet the stored latest offer is still
        // the value from the first run.
        assertEquals(ProcedureStatus.ERROR, run(FetchAccountOrdersInfo.setup(commands, "EXT-1001")));
        assertEquals("Plus 2 GB", DataExchangeCenter.singleton().get("ORDERS").get().getJson().optString("M_LATEST_OFFER"));
    }

    @Test
    public void accountInfoWithoutItsStatusIsAnError()
    {
        TypedCommandFactory<AndroidCentralizedCommandHelper, NetRequester> commands = commands();
        // Without accountStatusAndMessage the account info counts as ERROR.
        account("A-1001").remove("accountStatusAndMessage");
        assertEquals(ProcedureStatus.ERROR, run(commands.create(FetchAvailableAccountInfo.class)));
    }

    @Test
    public void aPlanWithoutItsBalanceFailsToLoad()
    {
        TypedCommandFactory<AndroidCentralizedCommandHelper, NetRequester> commands = commands();
        account("A-1001").getAsJsonArray("plans").get(0).getAsJsonObject().remove("balance");
        // A plan missing its balance ends FAILED, a different status from the ERROR given for
        // missing orders or a missing account status.
        assertEquals(ProcedureStatus.FAILED, run(commands.create(FetchPlans.class)));
    }

    @Test
    public void aDeviceSwitchThatFailedOfflineIsSentAgain() throws Exception
    {
        SwitchFocusedDevice switching = commands().create(SwitchFocusedDevice.class);
        // The input naming A-1002 is stored on the command itself, so the second run below sends
        // the same switch without new input.
        switching.genOrStoreInput("SYM_FOCUSED_DEVICE", new Data().put("M_ACCOUNT_ID", "A-1002"));
        String base = System.getProperty(UrlCentral.SETTING);
        // Binding port 0 picks a free port, and closing the socket straight away leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0))
        {
            System.setProperty(UrlCentral.SETTING, "http://127.0.0.1:" + closed.getLocalPort());
        }
        // Clearing the static service makes the next request build it again from the changed base
        // URL.
        BaseTelveLixApiService.telveLixApiService = null;
        try
        {
            assertEquals(ProcedureStatus.FAILED, run(switching));
        }
        finally
        {
            // Restoring the address and clearing the service again, in finally, means later
            // requests reach the server even if the assertion failed.
            System.setProperty(UrlCentral.SETTING, base);
            BaseTelveLixApiService.telveLixApiService = null;
        }
        // back online, the user picks the device again
        assertEquals(ProcedureStatus.FINISHED, run(switching));
        // The server's current account shows that the resent switch arrived.
        assertEquals("A-1002", server.state.getAsJsonArray("users").get(0).getAsJsonObject().get("current").getAsString());
    }

    @Test
    public void aClosedMainScreenHearsNoMoreSharedChanges() throws Exception
    {
        Fp2MainActivity activity = MainScreen.open(FpApplication.AppType.MYFP);
        String country = HumanReadableUtil.getCountry();
        // The screen is destroyed before the shared values change, so any reaction seen afterwards
        // would come from a listener still attached.
        MainScreen.controller.pause().stop().destroy();

        DataExchangeCenter center = DataExchangeCenter.singleton();
        center.getOrCreate("CONNECTION_STATE").set(new Data().put("M_CONNECTEDb", false));
        center.getOrCreate("ACCOUNT_INFO").set(new Data().put("M_COUNTRY", "MX").putCollection("ENTITLEMENTS", Arrays.asList("ADBLOCK")));
        // Each assertion checks that one change went unheard: the no-internet view stays GONE, the
        // country keeps its earlier value, and DATA_FETCH has zero callbacks.
        assertEquals(View.GONE, activity.findViewById(R.id.no_internet_display).getVisibility());
        assertEquals(country, HumanReadableUtil.getCountry());
        assertEquals(0, center.getOrCreate("DATA_FETCH").callbackCount());
    }
}
