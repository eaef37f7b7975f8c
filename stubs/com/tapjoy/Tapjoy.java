// Stand-in for the Tapjoy ad offer wall SDK's entry point (the SDK is not rebuilt here).
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

/**
 * Connecting always succeeds. The listener hears of it on the main thread after connect has
 * returned, as it would after the real handshake.
 */
public class Tapjoy {
    private static final String TAG = "Tapjoy";
    private static String ourUserId;

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        Log.d(TAG, "connect (stand-in, no network)");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onConnectSuccess();
            }
        });
    }

    public static void setUserID(String userId) {
        ourUserId = userId;
        Log.d(TAG, "user id " + userId);
    }
}
