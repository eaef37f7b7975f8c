/*
 * Handles a DNS setup connection result by reporting it to the shared VPN config request helper as
 * a success or a failure. On a transport error it tells the helper a retry is happening and sends
 * a new identical request. The stored message, strategy and context are kept so the retry can
 * rebuild that request.
 */
package com.jalmelor.pwfvpnsdk.services;

import android.content.Context;

import com.jalmelor.pwfvpnsdk.app.VPNReconnectStrategy;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.services.request.RetrofitRequestListener;
import com.jalmelor.pwfvpnsdk.services.request.SetupDnsConnectionRequest;

public class SetupDnsConnectionRequestListener implements RetrofitRequestListener<SetupConnectionResponse> {
    private final String errorMessage;
    private final VPNReconnectStrategy dnsReconnectStrategy;
    private final Context applicationContext;

    public SetupDnsConnectionRequestListener(String errorMessage, VPNReconnectStrategy dnsReconnectStrategy, Context applicationContext) {
        this.errorMessage = errorMessage;
        this.dnsReconnectStrategy = dnsReconnectStrategy;
        this.applicationContext = applicationContext;
    }

    @Override
    public void onSuccess(SetupConnectionResponse response) {
        if ("canceled".equals(response.getStatus())) {
            return;
        }

        // Codes 9907, 9900 and 9901 and the auth-failed code are failures; every other
        // non-canceled response counts as success.
        if ("9907".equals(response.getCode()) || "9900".equals(response.getCode()) || "9901".equals(response.getCode()) || ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(response.getCode())) {
            VpnConfiguration.getVpnConfigRequestHelper().failConfigRequest(response);
        } else {
            VpnConfiguration.getVpnConfigRequestHelper().successConfigRequest(response);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        onRetry();
    }

    private void onRetry() {
        VpnConfiguration.getVpnConfigRequestHelper().retryConfigRequest();
        // The new request reuses this listener, so repeated failures keep retrying; this class
        // keeps no retry count.
        new SetupDnsConnectionRequest(errorMessage, dnsReconnectStrategy, applicationContext, this).execute();
    }
}
