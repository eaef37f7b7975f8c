/*
 * Robolectric test of the support page's links on the main screen. The test taps each link, reads
 * the intent it started, and checks the target page or URL. It covers the web pages, the contact
 * page that carries the stored access token, the feedback mail, and the diagnostics link. The
 * diagnostics link points to a store page until a diagnostics package with a launcher activity is
 * registered, and after that it opens that activity.
 */
package com.fp2.librarydomain.ui.Fragments.Root;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import androidx.viewpager.widget.ViewPager;

import com.fp2.AppDomain.Fp2MainActivity;
import com.fp2.AppDomain.FpApplication;
import com.fp2.MainScreen;
import com.fp2.librarydomain.ui.Activities.WebWrapper;
import com.telvelix.acl2.common.SharedPreferencesAuthTokenStorage;
import com.telvelix.myfreedompop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportFragmentTest
{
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
    public void supportLinksOpenTheirPagesAndApps()
    {
        Fp2MainActivity main = MainScreen.open(FpApplication.AppType.MYFP);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);

        Intent forum = click(main, R.id.community_link);
        assertEquals(WebWrapper.class.getName(), forum.getComponent().getClassName());
        assertEquals(main.getString(R.string.forums_url), forum.getStringExtra("url"));
        assertEquals(main.getString(R.string.support_url), click(main, R.id.faq_link).getStringExtra("url"));
        String token = new SharedPreferencesAuthTokenStorage(main).getAccessToken();
        // The contact URL must carry the stored access token as its accessToken query parameter.
        assertEquals(main.getString(R.string.telvelix_url_app_contact) + "?accessToken=" + token,
                click(main, R.id.email_behavior).getStringExtra("url"));

        Intent mail = click(main, R.id.tell_us_link);
        // The feedback link sends a mail intent addressed to the feedback_email string only.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{main.getString(R.string.feedback_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // without the diagnostics app the link leads to its store page, once installed it opens it
        assertEquals("https://play.google.com/store/apps/details?id=com.telvelix.fpdiagnostics",
                click(main, R.id.diagnostics_link).getDataString());
        // Registers the diagnostics package with a MAIN/LAUNCHER activity, so a launch intent for
        // that package can resolve.
        PackageInfo diagnostics = new PackageInfo();
        diagnostics.packageName = "com.telvelix.fpdiagnostics";
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        pm.installPackage(diagnostics);
        ComponentName launcher = new ComponentName(diagnostics.packageName, diagnostics.packageName + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        // The screen is paused and resumed after the install, and the next tap must then start the
        // registered launcher component.
        MainScreen.controller.pause().resume();
        assertEquals(launcher, click(main, R.id.diagnostics_link).getComponent());
    }
}
