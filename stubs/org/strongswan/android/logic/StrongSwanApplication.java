// Stand-in for strongSwan's StrongSwanApplication: holds the application context for strongSwan's classes.
package org.strongswan.android.logic;

import android.content.Context;

/**
 * The application context is set by StrongSwanInitializer when the SDK is initialised.
 */
public class StrongSwanApplication {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
