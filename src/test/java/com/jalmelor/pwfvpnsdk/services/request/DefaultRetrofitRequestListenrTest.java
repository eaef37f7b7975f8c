/*
 * Checks how the base Retrofit listener routes replies and transport errors to its two hooks. A
 * reply reaches onRequestStatusSuccess only when its status is success; any other status goes to
 * onRequestFailure, and an IOException is turned into a new failure reply. The nested Listener
 * records the last reply given to each hook so assertions can compare by identity.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultRetrofitRequestListenrTest
{
    static class Listener extends DefaultRetrofitRequestListenr<BaseResponse>
    {
        /**
         * Each field holds only the last reply seen and is never cleared between calls.
         */
        BaseResponse succeeded, failed;

        @Override
        public void onRequestStatusSuccess(BaseResponse result)
        {
            succeeded = result;
        }

        @Override
        public void onRequestFailure(BaseResponse result)
        {
            failed = result;
        }
    }

    private static BaseResponse reply(String status, String code)
    {
        BaseResponse r = new BaseResponse();
        r.setStatus(status);
        r.setCode(code);
        return r;
    }

    @Test
    public void onlyASuccessStatusSucceeds()
    {
        Listener l = new Listener();
        // A null status counts as a failure, the same as fail.
        BaseResponse ok = reply("success", null), fail = reply("fail", "0014"), none = reply(null, null);
        l.onSuccess(ok);
        assertSame(ok, l.succeeded);
        l.onSuccess(fail);
        assertSame(fail, l.failed);
        l.onSuccess(none);
        assertSame(none, l.failed);
    }

    @Test
    public void transportFailuresBecomeCanceledOrTheNetworkCodes()
    {
        // The context is set first because the failure codes below depend on the device's network
        // state, which the test later changes.
        VpnConfiguration.setApplicationContext(RuntimeEnvironment.getApplication());
        Listener l = new Listener();

        // An IOException with the message Canceled becomes status canceled with no code; the
        // timeout message instead becomes status fail.
        l.onFailure(new IOException("Canceled"));
        assertEquals("canceled", l.failed.getStatus());
        assertNull(l.failed.getCode());
        // With a network available, a timeout gives code 9901.
        l.onFailure(new IOException("timeout"));
        assertEquals("fail", l.failed.getStatus());
        assertEquals("9901", l.failed.getCode());
        // Removing the active network makes the same timeout give 9900, so the code tells a
        // missing network apart from other transport failures.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        l.onFailure(new IOException("timeout"));
        assertEquals("9900", l.failed.getCode());
    }
}
