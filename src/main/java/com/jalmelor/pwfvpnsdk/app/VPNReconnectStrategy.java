package com.jalmelor.pwfvpnsdk.app;

import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.services.request.RetrofitRequestListener;

/**
 * Chooses the server to connect to among the servers of the current cluster, moves on to the next
 * one after repeated failures and runs the first setup request.
 */
public interface VPNReconnectStrategy {

    /**
     * Reloads the server list of the current cluster from the stored init reply.
     */
    void reFetchClusterList();

    /**
     * Picks the current server (loading the list first when none is loaded), or counts one more
     * attempt on it; after too many attempts the server is blacklisted and the next one is picked.
     */
    void prepareServerForConnection();

    /**
     * Runs the first setup request of a connection; a null listener means the default one.
     */
    void executeFirstRequest(RetrofitRequestListener<SetupConnectionResponse> listener);

    void resetRetryValues();

    /**
     * Host name of the current server, null when every server is blacklisted or none is known.
     */
    String getCurrentServerName();

    void resetServersBlackList();

    void blackListCurrentServer();

    /**
     * The current InitResponse.Server, or null.
     */
    Object getCurrentServerObject();
}
