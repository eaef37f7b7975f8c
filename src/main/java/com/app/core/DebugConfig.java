package com.app.core;

/**
 * Turns on the SDK's debug logging.
 */
public final class DebugConfig {

    public static boolean enabled = false;

    private DebugConfig() {
    }
}
