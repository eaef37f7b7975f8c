/*
 * A ConnectionPolicy holds one DataCompressionSettings, which has one flag for each of three
 * network kinds: mobile, secured Wi-Fi and unsecured Wi-Fi. Both objects take their values in the
 * constructor and offer no setters. Choosing the flag that matches the current network is left to
 * the caller.
 */
package com.sdk.policy;

/**
 * How connections are set up on each kind of network.
 */
public class ConnectionPolicy {

    /**
     * Not checked for null, so passing null makes getDataCompressionSettings return null.
     */
    private final DataCompressionSettings dataCompressionSettings;

    public ConnectionPolicy(DataCompressionSettings dataCompressionSettings) {
        this.dataCompressionSettings = dataCompressionSettings;
    }

    public DataCompressionSettings getDataCompressionSettings() {
        return dataCompressionSettings;
    }

    /**
     * Whether data compression is on, per network type.
     */
    public static class DataCompressionSettings {
        private final boolean mobileEnabled;
        private final boolean securedWifiEnabled;
        private final boolean unsecuredWifiEnabled;

        /**
         * The argument order is mobile, secured Wi-Fi, then unsecured Wi-Fi. All three are
         * booleans, so swapping two of them still compiles.
         */
        public DataCompressionSettings(boolean mobileEnabled, boolean securedWifiEnabled, boolean unsecuredWifiEnabled) {
            this.mobileEnabled = mobileEnabled;
            this.securedWifiEnabled = securedWifiEnabled;
            this.unsecuredWifiEnabled = unsecuredWifiEnabled;
        }

        public boolean isMobileEnabled() {
            return mobileEnabled;
        }

        public boolean isSecuredWifiEnabled() {
            return securedWifiEnabled;
        }

        public boolean isUnsecuredWifiEnabled() {
            return unsecuredWifiEnabled;
        }
    }
}
