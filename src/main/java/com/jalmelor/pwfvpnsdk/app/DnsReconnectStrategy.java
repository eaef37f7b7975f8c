package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

import com.jalmelor.pwfvpnsdk.services.SetupDnsConnectionRequestListener;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.services.request.RetrofitRequestListener;
import com.jalmelor.pwfvpnsdk.services.request.SetupDnsConnectionRequest;

/**
 * DNS mode strategy: the same server choice as the VPN strategy, but the first request only checks
 * that a DNS server is available (SetupDnsConnectionRequest).
 */
public class DnsReconnectStrategy extends DefaultVpnReconnectStrategy {

    private static final String NO_SERVER_MESSAGE = "Unable to connect at this time";

    private final Context applicationContext;

    public DnsReconnectStrategy(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    @Override
    public void executeFirstRequest(RetrofitRequestListener<SetupConnectionResponse> listener) {
        new SetupDnsConnectionRequest(NO_SERVER_MESSAGE, this, applicationContext,
                listener != null ? listener : new SetupDnsConnectionRequestListener(NO_SERVER_MESSAGE, this, applicationContext))
                .execute();
    }
}
