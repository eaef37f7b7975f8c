package com.jalmelor.pwfvpnsdk;

/**
 * How a cluster protects traffic: a full VPN tunnel, or filtering DNS. The value is the cluster's
 * "mode" in the init reply.
 */
public enum ProtectionMode {
    VPN("vpn"),
    DNS("dns");

    private final String value;

    ProtectionMode(String value) {
        this.value = value;
    }

    /**
     * Unknown or missing values mean VPN.
     */
    public static ProtectionMode fromValue(String value) {
        for (ProtectionMode mode : values()) {
            if (mode.value.equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return VPN;
    }

    public String getValue() {
        return value;
    }
}
