/*
 * Robolectric tests of the account overview on the main screen opened by MainScreen.open. One test
 * checks that the information links start WebWrapper with the right URL. Another checks that
 * WebWrapper keeps tapped links in its own WebView and ignores script-opened windows. Further
 * tests cover log-out returning to the login screen with the token cleared, and the usage circles'
 * used/remaining toggle. Others cover unlimited labels following server allowances across a
 * pull-to-refresh, and destroying the screen removing the overview's DataExchangeCenter callbacks.
 * The click helper returns the next intent the activity started, or null when nothing started.
 */
package com.fp2.librarydomain.ui.Fragments.Root;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fp2.AppDomain.Fp2LoginActivity;
import com.fp2.AppDomain.Fp2MainActivity;
import com.fp2.AppDomain.FpApplication;
import com.fp2.MainScreen;
import com.fp2.StandIn;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.ui.Views.ProgressCircle;
import com.fp2.librarydomain.ui.Activities.WebWrapper;
import com.google.gson.JsonObject;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.myfreedompop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest
{
    /**
     * Looks up the progress circle inside the included layout with this id, then reads its private
     * myCenterText field, which is the text drawn in its centre.
     */
    private static String circle(View root, int id)
    {
        return ReflectionHelpers.getField(root.findViewById(id).findViewById(R.id.progress_circle), "myCenterText");
    }

    /**
     * Taps the view, then pops the next activity the main screen started, or null if the tap
     * started none.
     */
    private static Intent click(Fp2MainActivity main, int id)
    {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void informationPagesOpenInTheWebWrapper()
    {
        Fp2MainActivity main = MainScreen.open(FpApplication.AppType.MYFP);
        assertEquals(main.getString(R.string.terms_url), click(main, R.id.term_of_use).getStringExtra("url"));
        assertEquals(main.getString(R.string.privacy_url), click(main, R.id.privacy_policy).getStringExtra("url"));
        Intent about = click(main, R.id.about_us);
        assertEquals(WebWrapper.class.getName(), about.getComponent().getClassName());

        // The intent that the about click started is used to build WebWrapper itself, so the
        // page's title and loaded URL come from that intent's extras.
        WebWrapper page = Robolectric.buildActivity(WebWrapper.class, about).setup().get();
        assertEquals(main.getString(R.string.about_us), ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(main.getString(R.string.about_url), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aTappedLinkOpensInTheInformationPageAndAWindowWithoutAnAppIsIgnored()
    {
        Fp2MainActivity main = MainScreen.open(FpApplication.AppType.MYFP);
        WebWrapper page = Robolectric.buildActivity(WebWrapper.class, click(main, R.id.about_us)).setup().get();
        WebView web = page.findViewById(R.id.webView);
        String link = main.getString(R.string.privacy_url);
        // A hand-made request that looks like a user tap on a main-frame GET, with a gesture and
        // no redirect.
        WebResourceRequest tap = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        // Returning true means the client took the link itself, and the next assertion shows it
        // loaded the link in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        // a script opens a window with no link touched, then one for an app that isn't installed
        shadowOf(page.getApplication()).checkActivities(true);
        // UNKNOWN_TYPE with no extra stands for a window opened with no link touched, and
        // onCreateWindow must refuse it.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertFalse(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, false, null));
        // An anchor whose scheme no installed app handles must also be refused, without trying to
        // start anything.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "whatsapp://send?text=hi"));
        assertFalse(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, null));
        // Neither case may leave a started activity behind.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void logOutReturnsToTheLoginScreen()
    {
        Fp2MainActivity main = MainScreen.open(FpApplication.AppType.MYFP);
        // MainScreen.open leaves a stored access token, so the null check after log-out proves
        // that log-out removed it.
        assertNotNull(new SharedPreferencesAuthTokenStorage(main).getAccessToken());

        Intent login = click(main, R.id.tv_logout);
        assertEquals(Fp2LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TOP must be set on the login intent, and the main screen must be finishing.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());

        Fp2LoginActivity screen = Robolectric.buildActivity(Fp2LoginActivity.class, login).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emailTextEdit).getVisibility());
        assertNull(new SharedPreferencesAuthTokenStorage(screen).getAccessToken());
    }

    @Test
    public void tappingAUsageCircleShowsWhatIsUsedInsteadOfWhatRemains()
    {
        Fp2MainActivity main = MainScreen.open(FpApplication.AppType.MYFP);
        View screen = main.getWindow().getDecorView();
        // A tap on the voice circle switches every circle, not just the voice one, to show usage.
        screen.findViewById(R.id.main_voice).findViewById(R.id.progress_circle).performClick();

        assertEquals("1536 MB\nused", circle(screen, R.id.main_data));
        assertEquals("50\nused", circle(screen, R.id.main_voice));
        assertEquals("100\nused", circle(screen, R.id.main_messages));

        // A second tap, on any circle, switches them back to remaining, for example 1024 MB for
        // data.
        screen.findViewById(R.id.main_data).findViewById(R.id.progress_circle).performClick();
        assertEquals("1024 MB\nremaining", circle(screen, R.id.main_data));
    }

    /** A pull on the overview, as the layout reports it once its spinner has settled. */
    private static void pull(View screen)
    {
        // Calls the listener stored in the layout's private mListener field directly, skipping the
        // swipe gesture and its animation.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(screen.findViewById(R.id.swipe_container), "mListener").onRefresh();
    }

    @Test
    public void circlesShowUnlimitedOnlyWhileTheAllowanceIsUnlimited()
    {
        // The OXXO app type is used because its screen has the social-network and promotion
        // circles.
        View screen = MainScreen.open(FpApplication.AppType.OXXO).getWindow().getDecorView();
        JsonObject account = MainScreen.server.state.getAsJsonObject("accounts").getAsJsonObject("A-1001");
        ProgressCircle data = screen.findViewById(R.id.main_data).findViewById(R.id.progress_circle);
        // Waits for the first load, whose social-network allowance is 400 MB, before changing
        // anything on the server.
        StandIn.await(() -> "400 MB\nremaining".equals(circle(screen, R.id.main_social_networks)));
        // Runs true then false, so the labels must go to Unlimited and then come back to their
        // megabyte values.
        for (boolean unlimited : new boolean[]{true, false})
        {
            // the allowances change on the server and the user pulls to refresh
            account.getAsJsonArray("plans").get(0).getAsJsonObject().addProperty("unlimitedData", unlimited);
            account.getAsJsonObject("promo").addProperty("unlimitedData", unlimited);
            account.getAsJsonObject("promo").addProperty("unlimitedZeroRatedData", unlimited);
            pull(screen);
            StandIn.await(() -> (unlimited ? "Unlimited" : "400 MB\nremaining").equals(circle(screen, R.id.main_social_networks))
                    && (unlimited ? "Unlimited" : "768 MB\nremaining").equals(circle(screen, R.id.main_promotion)));
            // The data circle's infinite flag must follow the plan's unlimitedData value on each
            // pass.
            assertEquals(unlimited, data.isInfinitePlan());
        }
    }

    @Test
    public void closingTheMainScreenLeavesNoOverviewListeners()
    {
        Fp2MainActivity main = MainScreen.open(FpApplication.AppType.MYFP);
        // The fragment is taken before the screen is destroyed, because its callback fields are
        // read afterwards.
        Object overview = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AccountFragment).findFirst().get();
        MainScreen.controller.pause().stop().destroy();
        // Each pair names a DataExchangeCenter key and the overview field that holds the callback
        // for it.
        for (String[] listener : new String[][]{{"CONNECTION_STATE", "myNetCheckCallback"}, {"VAS_LIST", "myServicesCallback"}})
            assertFalse(listener[0], DataExchangeCenter.singleton().get(listener[0]).hasCallback(ReflectionHelpers.getField(overview, listener[1])));
    }
}
