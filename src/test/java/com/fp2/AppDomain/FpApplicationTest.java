/*
 * Checks that opening the main screen sends both screen and action hits to the application's
 * tracker and sets the Firebase Analytics user id to the current account. It also checks that a
 * pull-to-refresh is recorded as a user command. has() scans the recorded hit maps for a single
 * key-value pair.
 */
package com.fp2.AppDomain;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fp2.MainScreen;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telvelix.myfreedompop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FpApplicationTest
{
    /**
     * Returns true on the first matching hit. A hit without the key gives null, which never equals
     * value.
     */
    private static boolean has(List<Map<String, String>> hits, String key, String value)
    {
        for (Map<String, String> hit : hits)
            if (value.equals(hit.get(key)))
                return true;
        return false;
    }

    @Test
    public void screensAndUserCommandsReachAnalyticsAndTheUserIdIsSet()
    {
        // Clearing userId first means the assertion below passes only if opening the screen sets
        // it.
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).userId = null;
        Fp2MainActivity main = MainScreen.open(FpApplication.AppType.MYFP);
        List<Map<String, String>> hits = ((FpApplication) main.getApplication()).getTracker().hits;

        assertTrue(hits.toString(), has(hits, "screen", "SCREEN-LOGIN"));
        assertTrue(hits.toString(), has(hits, "action", "user_login"));
        assertTrue(hits.toString(), has(hits, "screen", "SCREEN-ACCOUNT"));
        assertEquals("A-1001", FirebaseAnalytics.getInstance(main).userId);

        // pull to refresh: a user command
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        // Invokes the listener held in SwipeRefreshLayout's private mListener field, as a finished
        // swipe would, without simulating the gesture itself.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(hits.toString(), has(hits, "action", "fetch_available_focused_devices"));
    }
}
