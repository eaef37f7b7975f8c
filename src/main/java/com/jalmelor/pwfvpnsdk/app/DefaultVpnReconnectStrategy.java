/*
 * Holds a copy of the current cluster's server list read from ServerClusterStore, the chosen
 * server, an attempt counter and a set of blacklisted host names. prepareServerForConnection loads
 * the list when it is empty, then either picks a server or counts one more attempt on the current
 * one. pickNextServer publishes each choice to CredentialStore, and
 * ServerClusterStore.getCurrentServer reads it back through getCurrentServerObject. The blacklist
 * survives reFetchClusterList and is emptied only by resetServersBlackList.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.util.Log;

import com.auth.credentials.CredentialStore;
import com.jalmelor.pwfvpnsdk.ServerClusterStore;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.services.request.RetrofitRequestListener;
import com.jalmelor.pwfvpnsdk.services.request.SetupConnectionRequestListenerUIV2;
import com.jalmelor.pwfvpnsdk.services.request.SetupConnectionRequestUIV2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * VPN mode strategy. Servers are tried in list order; each gets MAX_ATTEMPTS preparations before it
 * is blacklisted. Methods are synchronized because the setup requests call them from their
 * background thread.
 */
public class DefaultVpnReconnectStrategy implements VPNReconnectStrategy {

    private static final String TAG = DefaultVpnReconnectStrategy.class.getSimpleName();
    static final int MAX_ATTEMPTS = 3;

    private final List<InitResponse.Server> servers = new ArrayList<>();
    private final Set<String> blackList = new HashSet<>();
    private InitResponse.Server currentServer;
    private int attempts;

    @Override
    public synchronized void reFetchClusterList() {
        InitResponse.Cluster cluster = ServerClusterStore.getCurrentCluster();
        servers.clear();
        servers.addAll(ServerClusterStore.getServers(cluster == null ? null : cluster.getName()));
        // A current server whose host is missing from the reloaded list is dropped, so the next
        // pick starts again at index 0.
        if (currentServer != null && indexOf(currentServer.getHostname()) < 0) {
            currentServer = null;
        }
    }

    @Override
    public synchronized void prepareServerForConnection() {
        if (servers.isEmpty()) {
            reFetchClusterList();
        }
        // A server blacklisted through blackListCurrentServer, or dropped from the list, is
        // replaced at once without counting an attempt.
        if (currentServer == null || blackList.contains(currentServer.getHostname())
                || indexOf(currentServer.getHostname()) < 0) {
            pickNextServer();
        } else if (++attempts >= MAX_ATTEMPTS) {
            Log.d(TAG, "No connection through " + currentServer.getHostname() + " after " + attempts + " attempts");
            blackList.add(currentServer.getHostname());
            pickNextServer();
        }
    }

    /**
     * Takes the first server after the current one that is not blacklisted, wrapping around.
     */
    private void pickNextServer() {
        // When the current host is not in the list, indexOf gives -1 and start becomes 0. With 3
        // servers and the current one at index 2, start is 3 and the loop checks indices 0, 1,
        // then 2, so the current server comes last and can be picked again if it is not
        // blacklisted.
        int start = currentServer == null ? 0 : indexOf(currentServer.getHostname()) + 1;
        currentServer = null;
        attempts = 0;
        // With an empty list the loop never runs, so no modulo by zero happens. When every host is
        // blacklisted or null, currentServer stays null and null is written to CredentialStore.
        for (int i = 0; i < servers.size(); i++) {
            InitResponse.Server server = servers.get((start + i) % servers.size());
            if (server.getHostname() != null && !blackList.contains(server.getHostname())) {
                currentServer = server;
                break;
            }
        }
        CredentialStore.setServerName(currentServer == null ? null : currentServer.getHostname());
        CredentialStore.setServerIp(currentServer == null ? null : currentServer.getIp());
        Log.d(TAG, "Current server: " + getCurrentServerName());
    }

    /**
     * A null argument never matches, because a server with a null host name is skipped.
     */
    private int indexOf(String hostname) {
        for (int i = 0; i < servers.size(); i++) {
            if (servers.get(i).getHostname() != null && servers.get(i).getHostname().equals(hostname)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void executeFirstRequest(RetrofitRequestListener<SetupConnectionResponse> listener) {
        SetupConnectionRequestUIV2 request = new SetupConnectionRequestUIV2(this, false);
        // The default listener is built around this same request.
        request.setRequestListener(listener != null ? listener : new SetupConnectionRequestListenerUIV2(request));
        request.execute();
    }

    @Override
    public synchronized void resetRetryValues() {
        // Only the attempt counter is cleared; the blacklist and the current server stay.
        attempts = 0;
    }

    @Override
    public synchronized String getCurrentServerName() {
        return currentServer == null ? null : currentServer.getHostname();
    }

    @Override
    public synchronized void resetServersBlackList() {
        blackList.clear();
    }

    @Override
    public synchronized void blackListCurrentServer() {
        if (currentServer != null) {
            blackList.add(currentServer.getHostname());
        }
    }

    @Override
    public synchronized Object getCurrentServerObject() {
        return currentServer;
    }
}
