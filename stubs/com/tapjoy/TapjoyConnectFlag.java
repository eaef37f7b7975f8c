// Stand-in for the Tapjoy ad offer wall SDK's connect flags (the SDK is not rebuilt here).
package com.tapjoy;

import java.util.Hashtable;

public class TapjoyConnectFlag {
    /**
     * No flags set.
     */
    public static final Hashtable<String, Object> CONNECT_FLAG_DEFAULTS = new Hashtable<>();
}
