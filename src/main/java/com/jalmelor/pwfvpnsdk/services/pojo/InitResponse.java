package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of act=init: the clusters, the servers of every cluster ("vpnlist", each server naming its
 * cluster), the version of that list and the location (public IP) the server sees for the client.
 */
public class InitResponse extends BaseResponse {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<Cluster> clusters;
        private List<Server> vpnlist = new ArrayList<>();
        @SerializedName("new_server_list_version")
        private int newServerListVersion;
        private Location location = new Location();

        public List<Cluster> getClusters() {
            return clusters;
        }

        public List<Server> getVpnlist() {
            return vpnlist;
        }

        public int getNewServerListVersion() {
            return newServerListVersion;
        }

        public Location getLocation() {
            return location;
        }
    }

    /**
     * mode is the protection mode of the cluster, "vpn" or "dns" (see ProtectionMode).
     */
    public static class Cluster {
        private String name;
        private String mode;

        public String getName() {
            return name;
        }

        public String getMode() {
            return mode;
        }

        @Override
        public String toString() {
            return name + "(" + mode + ")";
        }
    }

    public static class Server {
        private String hostname;
        private String ip;
        private String cluster;

        public String getHostname() {
            return hostname;
        }

        public String getIp() {
            return ip;
        }

        public String getCluster() {
            return cluster;
        }
    }

    public static class Location {
        private String ip;

        public String getIp() {
            return ip;
        }
    }
}
