/*
 * Sorts the active network into one of five kinds: no connection, mobile, secured Wi-Fi, unsecured
 * Wi-Fi or other. getNetworkState first checks that a connected NetworkInfo exists and then
 * switches on its legacy type. Only for Wi-Fi does it call isWifiSecured, which asks WifiManager
 * for the security type and falls back to the capabilities in the scan results. A null context
 * gives no NetworkInfo, so it is reported as no connection.
 */
package com.jalmelor.pwfvpnsdk.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Tells whether a network is up and of which kind: mobile, or Wi-Fi with or without security.
 */
public final class NetworkStateHelper {

    public enum NetworkType {
        NO_CONNECTION,
        IS_MOBILE_CONNECTION,
        IS_SECURED_WIFI,
        IS_UNSECURED_WIFI,
        IS_OTHER_CONNECTION
    }

    public static class NetworkState {
        public final NetworkType type;

        public NetworkState(NetworkType type) {
            this.type = type;
        }
    }

    private NetworkStateHelper() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static NetworkState getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Ends here when there is no context, no ConnectivityManager or no active network, and
        // also when a network exists but is not connected.
        if (info == null || !info.isConnected()) {
            return new NetworkState(NetworkType.NO_CONNECTION);
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return new NetworkState(NetworkType.IS_MOBILE_CONNECTION);
            case ConnectivityManager.TYPE_WIFI:
                return new NetworkState(isWifiSecured(context) ? NetworkType.IS_SECURED_WIFI : NetworkType.IS_UNSECURED_WIFI);
            // Any type other than TYPE_MOBILE and TYPE_WIFI, for example TYPE_ETHERNET, falls
            // here.
            default:
                return new NetworkState(NetworkType.IS_OTHER_CONNECTION);
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Reads the security type of the current Wi-Fi (Android 12 and later), else looks its BSSID up
     * in the scan results, which needs the location permission. Unknown counts as secured.
     */
    private static boolean isWifiSecured(Context context) {
        // WifiManager is taken from the application context, as Android advises, to avoid holding
        // on to an activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return true;
        }
        // On API 31 and later a known security type decides the answer at once.
        // SECURITY_TYPE_UNKNOWN falls through to the scan lookup used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && wifiInfo.getCurrentSecurityType() != WifiInfo.SECURITY_TYPE_UNKNOWN) {
            return wifiInfo.getCurrentSecurityType() != WifiInfo.SECURITY_TYPE_OPEN;
        }
        try {
            for (ScanResult result : wifiManager.getScanResults()) {
                // Matches the connected access point by BSSID, ignoring case. If getBSSID returns
                // null, equalsIgnoreCase is false, so no scan result matches.
                if (result.BSSID != null && result.BSSID.equalsIgnoreCase(wifiInfo.getBSSID())) {
                    String caps = result.capabilities == null ? "" : result.capabilities;
                    // A capabilities string such as "[WPA2-PSK-CCMP][ESS]" contains WPA, so the
                    // network counts as secured. "[ESS]" alone contains none of these markers, so
                    // it counts as open.
                    return caps.contains("WEP") || caps.contains("WPA") || caps.contains("SAE")
                            || caps.contains("EAP") || caps.contains("PSK");
                }
            }
        } catch (SecurityException e) {
            // no location permission: security unknown
        }
        // Reached when no scan result has a matching BSSID or when the permission is missing.
        return true;
    }
}
