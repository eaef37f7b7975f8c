/*
 * Checks before a DNS connection that the DNS reconnect strategy can supply a server, and
 * refreshes the cluster list when it is outdated or no server is available. A refresh re-prepares
 * both the VPN and the DNS reconnect strategies. When still no server is available, the server
 * blacklists of both strategies are cleared and a fail response with code 9907 and the given
 * message is returned. The result is always wrapped in a SuccessResult, so the outcome is carried
 * only by the response status.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import android.content.Context;
import android.util.Log;

import com.auth.credentials.CredentialStore;
import com.jalmelor.pwfvpnsdk.app.VPNReconnectStrategy;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;
import com.jalmelor.pwfvpnsdk.utility.AccountUtils;

import java.io.IOException;

import retrofit2.Response;

public class SetupDnsConnectionRequest extends AsyncRequest<SetupConnectionResponse> {
    /**
     * Used as the message of the code 9907 fail response.
     */
    private final String errorMessage;
    /**
     * The strategy checked for a current server name, which may differ from the DNS strategy
     * VpnConfiguration returns.
     */
    private final VPNReconnectStrategy dnsReconnectStrategy;
    private final Context applicationContext;

    public SetupDnsConnectionRequest(String errorMessage, VPNReconnectStrategy dnsReconnectStrategy,
                                     Context applicationContext, RetrofitRequestListener<SetupConnectionResponse> listener) {
        super(listener);

        this.errorMessage = errorMessage;
        this.dnsReconnectStrategy = dnsReconnectStrategy;
        this.applicationContext = applicationContext;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public VPNReconnectStrategy getDnsReconnectStrategy() {
        return dnsReconnectStrategy;
    }

    @Override
    protected Result<?> doInBackground(Void... voids) {
        // The outdated list is refreshed first so the host check below sees servers prepared from
        // the new list.
        if (CredentialStore.isServerListOutdated()) {
            Log.d(SetupConnectionRequest.class.getSimpleName(), "Cached list of clusters is out of date. Request again.");
            reinit();
        }

        SetupConnectionResponse setupConnectionResponse;
        // With no server, the list is fetched again and both blacklists are cleared. The result is
        // still a fail response, so any server chosen by this refresh is only used by a later
        // request.
        if (!obtainServerHostName()) {

            reinit();

            VpnConfiguration.getDnsReconnectStrategy().resetServersBlackList();
            VpnConfiguration.getVpnReconnectStrategy().resetServersBlackList();

            setupConnectionResponse = createFailResponse(errorMessage);
        } else {
            setupConnectionResponse = new SetupConnectionResponse();
            setupConnectionResponse.setStatus("success");
        }

        return new SuccessResult<>(setupConnectionResponse);
    }

    /**
     * Errors are only logged: a failed call, a missing body or an unsuccessful response returns
     * without changing any state. On success it stores the new list version and the account info,
     * then resets, refetches and prepares first the VPN strategy and then the DNS strategy.
     */
    private void reinit() {
        Response<InitResponse> response = null;
        try {
            response = ApiUtils.getServiceConnection().init(CredentialStore.getAppId(), 1, CredentialStore.getServerListVersion(), CredentialStore.getClientIp()).execute();
        } catch (IOException e) {
            Log.e(SetupConnectionRequest.class.getSimpleName(), "init failed", e);
        }

        if (response == null || response.body() == null || !response.isSuccessful())
            return;

        InitResponse.Result result = response.body().getResult();
        // A reply without a result or a cluster list keeps the old servers.
        if (result != null && result.getClusters() != null) {

            Log.d(SetupConnectionRequest.class.getSimpleName(), "Cluster list has been successfully fetched. Prepare server again.");
            CredentialStore.setServerListVersion(result.getNewServerListVersion());
            AccountUtils.saveAccountInfo(applicationContext, response.body());

            VPNReconnectStrategy vpnReconnectStrategy = VpnConfiguration.getVpnReconnectStrategy();
            vpnReconnectStrategy.resetRetryValues();
            vpnReconnectStrategy.reFetchClusterList();
            vpnReconnectStrategy.prepareServerForConnection();


            // The DNS strategy gets the same reset, refetch and prepare steps as the VPN one, so
            // both pick from the new list.
            VPNReconnectStrategy dnsReconnectStrategy = VpnConfiguration.getDnsReconnectStrategy();
            dnsReconnectStrategy.resetRetryValues();
            dnsReconnectStrategy.reFetchClusterList();
            dnsReconnectStrategy.prepareServerForConnection();

            Log.d(SetupConnectionRequest.class.getSimpleName(), "Server has been prepared again.");
        } else
            Log.d(SetupConnectionRequest.class.getSimpleName(), "Can't fetch cluster list. Use old.");

    }

    private boolean obtainServerHostName() {
        // Only a non-null current name counts as available, and no host name is stored.
        return dnsReconnectStrategy.getCurrentServerName() != null;
    }

    /**
     * Builds the same kind of fail response as SetupConnectionRequest.createFailResponse: status
     * "fail", code 9907 and the given message.
     */
    private SetupConnectionResponse createFailResponse(String errorMessage) {
        SetupConnectionResponse response = new SetupConnectionResponse();
        response.setStatus("fail");
        response.setMessage(errorMessage);
        response.setCode("9907");
        return response;
    }
}
