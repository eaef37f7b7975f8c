package com.jalmelor.pwfvpnsdk.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.auth.credentials.CredentialStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmelor.pwfvpnsdk.ServerClusterStore;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionRawResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.TrafficData;

import java.util.ArrayList;
import java.util.List;

/**
 * Account data the SDK keeps on the device: what the init and setup replies say about the account,
 * and the tracked traffic waiting to be uploaded.
 */
public final class AccountUtils {

    private static final String PREFS = "pwfvpnsdk_account";
    private static final String KEY_TRACKED_IPS = "tracked_ips";
    private static final String KEY_TRAFFIC_USAGE = "traffic_usage";
    private static final String KEY_TRAFFIC_LIST = "traffic_list";

    private static final Gson gson = new Gson();

    /**
     * The account as the error log names it: by its current cluster.
     */
    public static class Account {
        private final String name;

        public Account(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private AccountUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores the clusters, the servers with their list version, and the client IP the server
     * located.
     */
    public static void saveAccountInfo(Context context, InitResponse initResponse) {
        InitResponse.Result result = initResponse.getResult();
        if (result == null || result.getClusters() == null) {
            return;
        }
        ServerClusterStore.saveClusters(result.getClusters());
        ServerClusterStore.saveServers(result.getVpnlist(), result.getNewServerListVersion());
        if (result.getLocation() != null && result.getLocation().getIp() != null) {
            CredentialStore.setClientIp(result.getLocation().getIp());
        }
    }

    public static void saveInitResponse(Context context, InitResponse initResponse) {
        saveAccountInfo(context, initResponse);
    }

    /**
     * Stores the client IP and the gateway a setup reply names.
     */
    public static void saveAccountInfo(Context context, SetupConnectionRawResponse response) {
        if (response.getClientIP() != null) {
            CredentialStore.setClientIp(response.getClientIP());
        }
        if (response.getGlossary() != null && response.getGlossary().getHostname() != null) {
            CredentialStore.setServerName(response.getGlossary().getHostname());
        }
    }

    public static Account getAccount(Context context) {
        InitResponse.Cluster cluster = ServerClusterStore.getCurrentCluster();
        return new Account(cluster == null || cluster.getName() == null ? "" : cluster.getName());
    }

    /**
     * True once credentials are stored, that is after a successful account setup.
     */
    public static boolean hasLinkedAccount(Context context) {
        return CredentialStore.getEmail() != null && CredentialStore.getEncryptedPassword() != null;
    }

    public static void saveTrackedIps(Context context, List<String> ips) {
        prefs(context).edit().putString(KEY_TRACKED_IPS, gson.toJson(ips)).apply();
    }

    /**
     * Tracked traffic (Mb) counted since the last reset.
     */
    public static float getTrafficUsage(Context context) {
        return prefs(context).getFloat(KEY_TRAFFIC_USAGE, 0f);
    }

    public static void resetTrafficUsage(Context context) {
        prefs(context).edit().putFloat(KEY_TRAFFIC_USAGE, 0f).apply();
    }

    public static synchronized void saveTrafficData(Context context, TrafficData data) {
        List<TrafficData> list = getTrafficList(context);
        list.add(data);
        prefs(context).edit().putString(KEY_TRAFFIC_LIST, gson.toJson(list)).apply();
    }

    public static synchronized List<TrafficData> getTrafficList(Context context) {
        List<TrafficData> list = gson.fromJson(prefs(context).getString(KEY_TRAFFIC_LIST, null),
                new TypeToken<List<TrafficData>>() {}.getType());
        return list == null ? new ArrayList<TrafficData>() : list;
    }

    public static synchronized void clearTrafficList(Context context) {
        prefs(context).edit().remove(KEY_TRAFFIC_LIST).apply();
    }
}
