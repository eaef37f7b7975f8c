/*
 * Holds the video compression service ID, its compression level setting ID, and the string code
 * for each level.
 */
package com.jalmelor.pwfvpnsdk.services;

public final class VideoCompressionServiceConstants {
    public static final String VIDEO_COMPRESSION_SERVICE_ID = "10000000";
    public static final String COMPRESSION_LEVEL_SETTING_ID = "0";

    public @interface CompressionLevel {
        String OFF = "2";
        String NORMAL = "0";
        String MAX = "1";
    }
}
