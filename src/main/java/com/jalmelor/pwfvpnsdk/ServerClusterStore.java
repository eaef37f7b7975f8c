package com.jalmelor.pwfvpnsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmelor.pwfvpnsdk.app.VPNReconnectStrategy;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the clusters and servers of the last init reply, the chosen cluster and the services last
 * enabled, in preferences of the application context held by VpnConfiguration.
 */
public final class ServerClusterStore {

    private static final String PREFS = "pwfvpnsdk_clusters";
    private static final String KEY_CLUSTERS = "clusters";
    private static final String KEY_SERVERS = "servers";
    private static final String KEY_LIST_VERSION = "list_version";
    private static final String KEY_CURRENT_CLUSTER = "current_cluster";
    private static final String KEY_SET_SERVICES = "set_services";

    private static final Gson gson = new Gson();

    private ServerClusterStore() {
    }

    private static SharedPreferences prefs() {
        return VpnConfiguration.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static <T> List<T> readList(String key, Type type) {
        List<T> list = gson.fromJson(prefs().getString(key, null), type);
        return list == null ? new ArrayList<T>() : list;
    }

    public static void saveClusters(List<InitResponse.Cluster> clusters) {
        prefs().edit().putString(KEY_CLUSTERS, gson.toJson(clusters)).apply();
    }

    public static List<InitResponse.Cluster> getClusters() {
        return readList(KEY_CLUSTERS, new TypeToken<List<InitResponse.Cluster>>() {}.getType());
    }

    /**
     * Stores the servers of every cluster and the version of that list.
     */
    public static void saveServers(List<InitResponse.Server> servers, int listVersion) {
        prefs().edit()
                .putString(KEY_SERVERS, gson.toJson(servers))
                .putInt(KEY_LIST_VERSION, listVersion)
                .apply();
    }

    public static int getListVersion() {
        return prefs().getInt(KEY_LIST_VERSION, 0);
    }

    /**
     * Servers of the given cluster, in list order.
     */
    public static List<InitResponse.Server> getServers(String clusterName) {
        List<InitResponse.Server> servers = readList(KEY_SERVERS, new TypeToken<List<InitResponse.Server>>() {}.getType());
        List<InitResponse.Server> result = new ArrayList<>();
        for (InitResponse.Server server : servers) {
            if (clusterName != null && clusterName.equals(server.getCluster())) {
                result.add(server);
            }
        }
        return result;
    }

    public static void setCurrentCluster(String clusterName) {
        prefs().edit().putString(KEY_CURRENT_CLUSTER, clusterName).apply();
    }

    /**
     * The chosen cluster, or the first one when none was chosen or the chosen one is gone; null
     * while no clusters are stored.
     */
    public static InitResponse.Cluster getCurrentCluster() {
        List<InitResponse.Cluster> clusters = getClusters();
        if (clusters.isEmpty()) {
            return null;
        }
        String name = prefs().getString(KEY_CURRENT_CLUSTER, null);
        for (InitResponse.Cluster cluster : clusters) {
            if (cluster.getName() != null && cluster.getName().equals(name)) {
                return cluster;
            }
        }
        return clusters.get(0);
    }

    /**
     * Protection mode value of the current cluster, "vpn" when there is none.
     */
    public static String getModeValue() {
        InitResponse.Cluster cluster = getCurrentCluster();
        return cluster == null || cluster.getMode() == null ? ProtectionMode.VPN.getValue() : cluster.getMode();
    }

    /**
     * The server the strategy of the current mode has chosen; before it has chosen one, the first
     * server of the current cluster. Never null: with no server at all, one without a host name.
     */
    public static InitResponse.Server getCurrentServer() {
        VPNReconnectStrategy strategy = ProtectionMode.fromValue(getModeValue()) == ProtectionMode.DNS
                ? VpnConfiguration.getDnsReconnectStrategy() : VpnConfiguration.getVpnReconnectStrategy();
        Object server = strategy == null ? null : strategy.getCurrentServerObject();
        if (server instanceof InitResponse.Server) {
            return (InitResponse.Server) server;
        }
        InitResponse.Cluster cluster = getCurrentCluster();
        List<InitResponse.Server> servers = getServers(cluster == null ? null : cluster.getName());
        return servers.isEmpty() ? new InitResponse.Server() : servers.get(0);
    }

    public static void saveSetServices(List<SetService> services) {
        prefs().edit().putString(KEY_SET_SERVICES, gson.toJson(services)).apply();
    }

    /**
     * The services last enabled successfully; empty before any.
     */
    public static List<SetService> getSetServices() {
        return readList(KEY_SET_SERVICES, new TypeToken<List<SetService>>() {}.getType());
    }
}
