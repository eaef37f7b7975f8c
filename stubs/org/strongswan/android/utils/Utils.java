// Stand-in for strongSwan's Utils: the helper AssetsCertificateStore uses.
package org.strongswan.android.utils;

public class Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lowercase hex, two characters per byte: {0x0a, (byte) 0xff} gives "0aff".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
