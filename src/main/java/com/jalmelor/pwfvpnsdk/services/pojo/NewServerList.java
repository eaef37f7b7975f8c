/*
 * Holds a server list reply for Gson: the vpnlist and clusters JSON arrays map to lists of server
 * and cluster entries, which stay null when the reply lacks them.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewServerList {

    @SerializedName("vpnlist")
    @Expose
    private List<InitResponse.Server> vpnlist = null;
    @SerializedName("clusters")
    @Expose
    private List<InitResponse.Cluster> clusters = null;

    public List<InitResponse.Server> getVpnlist() {
        return vpnlist;
    }

    public void setVpnlist(List<InitResponse.Server> vpnlist) {
        this.vpnlist = vpnlist;
    }

    public List<InitResponse.Cluster> getClusters() {
        return clusters;
    }

    public void setClusters(List<InitResponse.Cluster> clusters) {
        this.clusters = clusters;
    }
}
