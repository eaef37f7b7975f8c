// Stand-in for the Tapjoy ad offer wall SDK's placement (the SDK is not rebuilt here).
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A placement whose request always succeeds with content ready, and whose content shows nothing:
 * showing it reports show and then dismiss at once. Listener calls arrive on the main thread,
 * after the method that caused them has returned.
 */
public class TJPlacement {
    private static final String TAG = "Tapjoy";

    private final String myName;
    private final TJPlacementListener myListener;
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private boolean myContentReady;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        myName = placementName;
        myListener = listener;
    }

    public void requestContent() {
        Log.d(TAG, myName + ": request content");
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                myContentReady = true;
                if (myListener == null) return;
                myListener.onRequestSuccess(TJPlacement.this);
                myListener.onContentReady(TJPlacement.this);
            }
        });
    }

    public boolean isContentReady() {
        return myContentReady;
    }

    /**
     * Does nothing until content is ready. The content is used up by showing it.
     */
    public void showContent() {
        if (!myContentReady) return;
        myContentReady = false;
        Log.d(TAG, myName + ": show content (nothing shown)");
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myListener == null) return;
                myListener.onContentShow(TJPlacement.this);
                myListener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
