/*
 * Checks that AclApiService's binder returns the very service instance Robolectric created. It
 * also checks that the app id version read through that bound service is "myfp-android-1.0".
 */
package com.fp2.librarydomain.aclApiFoundation;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AclApiServiceTest
{
    @Test
    public void aBoundClientGetsTheServiceTheSystemCreated()
    {
        AclApiService service = Robolectric.buildService(AclApiService.class).create().get();
        // onBind's result is cast to the service's own binder type; any other binder would fail
        // here with a ClassCastException.
        AclApiService bound = ((AclApiService.TelveLixServiceBinder) service.onBind(new Intent(service, AclApiService.class)))
                .getTelveLixApiService();
        assertSame(service, bound);
        // the app id sent with each call, read through the bound service's own context
        assertEquals("myfp-android-1.0", bound.getAppIdVersion(bound));
    }
}
