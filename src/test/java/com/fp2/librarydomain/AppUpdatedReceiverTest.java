/*
 * Checks that ACTION_MY_PACKAGE_REPLACED, broadcast from the application, invalidates the
 * ACCOUNT_INFO exchanger that was valid just before. The exchange center is cleared first, so only
 * the data set here is present.
 */
package com.fp2.librarydomain;

import android.content.Intent;

import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUpdatedReceiverTest
{
    @Test
    public void appUpdateClearsTheCachedAccountInfo() throws Exception
    {
        DataExchangeCenter.singleton().clearAll();
        DataExchangeCenter.singleton().getOrCreate("ACCOUNT_INFO").set(new Data().put("M_EXTERNAL_IDs", "A-1001"));
        assertTrue(DataExchangeCenter.singleton().get("ACCOUNT_INFO").isValid());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        // Idles the main looper so the receiver runs before the final check.
        ShadowLooper.idleMainLooper();

        assertFalse(DataExchangeCenter.singleton().get("ACCOUNT_INFO").isValid());
    }
}
