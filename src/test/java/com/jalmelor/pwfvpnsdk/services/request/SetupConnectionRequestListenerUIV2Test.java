/*
 * Checks how the setup listeners choose between ending a config request and retrying it. setUp
 * installs a recording Helper as the configuration's request helper, so calls to fail, retry and
 * succeed can be observed. The nested Request answers its copies with a fixed successful reply
 * instead of calling the server, which lets a retry be followed through to success. The UIV2
 * listener ends the setup on the listed final codes and on a profile error and retries other
 * failures; the DNS listener ignores a canceled reply, fails on 9907 and succeeds on success.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.fp2.StandIn;
import com.jalmelor.pwfvpnsdk.app.UiV2ConfigRequestHelper;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.SetupDnsConnectionRequestListener;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SetupConnectionRequestListenerUIV2Test
{
    /** Records what the setup listeners hand to the config request helper. */
    static class Helper extends UiV2ConfigRequestHelper
    {
        /**
         * Each field records the last argument, and retries keeps a count; JUnit makes a new test
         * instance, and so a new Helper, for each test.
         */
        Object failed;
        SetupConnectionResponse succeeded;
        int retries;

        @Override
        public void failConfigRequest(Object response)
        {
            failed = response;
        }

        @Override
        public void retryConfigRequest()
        {
            retries++;
        }

        @Override
        public void successConfigRequest(SetupConnectionResponse response)
        {
            succeeded = response;
        }
    }

    /** A setup request whose copies succeed at once instead of calling the server. */
    static class Request extends SetupConnectionRequestUIV2
    {
        final SetupConnectionResponse result;

        Request(SetupConnectionResponse result)
        {
            super(null, false);
            this.result = result;
        }

        @Override
        protected Result<?> doInBackground(Void... voids)
        {
            return new SuccessResult<>(result);
        }

        /**
         * Retries run on a copy of the request, so the copy must also answer with the fixed reply
         * for the retry to end in success.
         */
        @Override
        public SetupConnectionRequestUIV2 makeCopy()
        {
            return new Request(result);
        }
    }

    private final Helper helper = new Helper();

    @Before
    public void setUp()
    {
        VpnConfiguration.setApplicationContext(RuntimeEnvironment.getApplication());
        VpnConfiguration.setVpnConfigRequestHelper(helper);
    }

    private static SetupConnectionResponse reply(String status, String code, int requestErrorType)
    {
        SetupConnectionResponse r = new SetupConnectionResponse();
        r.setStatus(status);
        r.setCode(code);
        r.setRequestErrorType(requestErrorType);
        return r;
    }

    @Test
    public void finalCodesAndProfileErrorsEndTheSetupOtherFailuresAreRetried()
    {
        SetupConnectionResponse ok = reply("success", null, 0);
        SetupConnectionRequestListenerUIV2 listener = new SetupConnectionRequestListenerUIV2(new Request(ok));
        // With error type 2, codes 9907, 9900, 9901 and 0011 each end the setup at once and pass
        // the failing reply through.
        for (String code : new String[]{"9907", "9900", "9901", "0011"})
        {
            SetupConnectionResponse fail = reply("fail", code, 2);
            listener.onSuccess(fail);
            assertSame(fail, helper.failed);
        }
        // Error type 1 with code 0712 also ends the setup, and no retry has happened by this
        // point.
        SetupConnectionResponse profile = reply("fail", "0712", 1);
        listener.onSuccess(profile);
        assertSame(profile, helper.failed);
        assertEquals(0, helper.retries);

        // A canceled transport failure neither fails nor retries: the last failure and a retry
        // count of 0 both stay.
        listener.onFailure(new IOException("Canceled"));
        assertSame(profile, helper.failed);
        assertEquals(0, helper.retries);

        // Code 9906 with error type 2 is retried once; the copy replies success, which reaches the
        // helper later, so the test waits for it instead of asserting at once.
        listener.onSuccess(reply("fail", "9906", 2));
        assertEquals(1, helper.retries);
        StandIn.await(() -> helper.succeeded == ok);
    }

    @Test
    public void theDnsSetupEndsOnlyWithoutAServer()
    {
        SetupDnsConnectionRequestListener listener = new SetupDnsConnectionRequestListener("no server", null, RuntimeEnvironment.getApplication());
        SetupConnectionResponse noServer = reply("fail", "9907", 0), ok = reply("success", null, 0);

        // A canceled reply reaches neither the failure nor the success hook of the helper.
        listener.onSuccess(reply("canceled", null, 0));
        assertNull(helper.failed);
        assertNull(helper.succeeded);
        listener.onSuccess(noServer);
        assertSame(noServer, helper.failed);
        listener.onSuccess(ok);
        assertSame(ok, helper.succeeded);
    }
}
