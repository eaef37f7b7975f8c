/*
 * Tests AccountActivationActivity against the server from StandIn.server(), which @Before resets
 * for each test. Without a stored token, the activity finishes and opens the activation page
 * through a VIEW intent carrying the campaign and the TelephonyManager device id. The page then
 * reporting a missing user makes the activity ask the server for SIP settings. With a token from
 * StandIn.signIn(), the same report reloads the WebView with the token appended and no SIP
 * request.
 */
package com.fp2.librarydomain.Activation;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.fp2.StandIn;
import com.fp2.librarydomain.Utilites.UrlCentral;
import com.telvelix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountActivationActivityTest
{
    private StandInServer server;

    @Before
    public void pointTheClientAtTheStandIn()
    {
        server = StandIn.server();
    }

    @Test
    public void opensTheActivationPageAndAsksForSipSettingsWithoutAToken()
    {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted so the activity may read the device id set on the next line.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

        AccountActivationActivity activity = Robolectric.buildActivity(AccountActivationActivity.class).setup().get();

        // Without a token, the activity finishes itself during setup and hands the page to a VIEW
        // intent.
        assertTrue(activity.isFinishing());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri url = view.getData();
        // Only scheme, authority and path are compared here; the query parameters are checked one
        // by one below.
        assertEquals(UrlCentral.base() + "/activate", url.getScheme() + "://" + url.getAuthority() + url.getPath());
        assertEquals("mobileactivate", url.getQueryParameter("utm_campaign"));
        assertEquals("356938035643809", url.getQueryParameter("macId"));

        // The activation page's script reports a user it does not know.
        activity.new AccountWebAppInterface(activity).missingUser("https://www.telvelix.com/activate/choose-number");
        // The SIP request runs in the background, so the test waits until the server has logged
        // it.
        StandIn.await(() -> server.requests().contains("GET /api/phone/sip/config"));
    }

    @Test
    public void aStoredTokenReloadsThePageWithoutAskingTheServer()
    {
        String token = StandIn.signIn();
        AccountActivationActivity activity = Robolectric.buildActivity(AccountActivationActivity.class).setup().get();

        // The reported URL already has a query, so the token and stop flag must be appended with &
        // rather than ?.
        activity.new AccountWebAppInterface(activity).missingUser("https://www.telvelix.com/activate/choose-number?step=2");
        // Idles the looper so the reload posted to the main thread runs before the WebView's last
        // URL is read.
        ShadowLooper.idleMainLooper();
        assertEquals("https://www.telvelix.com/activate/choose-number?step=2&accessToken=" + token + "&stop=true",
                shadowOf(activity.mWebView).getLastLoadedUrl());
        // With a stored token, the server must not have been asked for SIP settings at all.
        assertFalse(server.requests().contains("GET /api/phone/sip/config"));
    }
}
