/*
 * Hands out the Retrofit service interfaces: the two mobile services are created once when the
 * class loads, while DNS services are created per server hostname and kept in a concurrent map, so
 * repeat calls for the same hostname reuse one instance.
 */
package com.jalmelor.pwfvpnsdk.services.retrofit;

import com.fp2.librarydomain.Utilites.UrlCentral;
import com.jalmelor.pwfvpnsdk.ServerClusterStore;
import com.jalmelor.pwfvpnsdk.services.DnsService;
import com.jalmelor.pwfvpnsdk.services.MobileService;
import com.jalmelor.pwfvpnsdk.services.MobileServiceConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiUtils {
    private static final MobileService mobileService = RetrofitClientCommon.getClient().create(MobileService.class);
    private static final MobileServiceConnection mobileServiceConnection = RetrofitClientConnection.getClient().create(MobileServiceConnection.class);
    private static Map<String, DnsService> dnsServiceMap = new ConcurrentHashMap<>();

    public static MobileService getService() {
        return mobileService;
    }

    public static MobileServiceConnection getServiceConnection() { return mobileServiceConnection; }

    /**
     * Returns null when the current server has no hostname. For a new hostname, the base URL is
     * plain http on that host, passed through UrlCentral.rewrite and given to
     * RetrofitClientConnection.getDnsClient; the resulting service is cached under the hostname.
     */
    public static DnsService getDnsService() {
        String serverDnsAddress = ServerClusterStore.getCurrentServer().getHostname();

        if (serverDnsAddress == null) {
            return null;
        } else {
            DnsService dnsService;
            if (dnsServiceMap.containsKey(serverDnsAddress)) {
                dnsService = dnsServiceMap.get(serverDnsAddress);
            } else {
                dnsService = RetrofitClientConnection.getDnsClient(UrlCentral.rewrite(String.format("http://%s", serverDnsAddress))).create(DnsService.class);
                dnsServiceMap.put(serverDnsAddress, dnsService);
            }

            return dnsService;
        }
    }
}
