package com.telvelix.acl2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class AndroidUtil {

    private static final String TAG = "ACL.AndroidUtil";

    /**
     * True when the device has a connected network and a TCP connection to host:port opens within
     * timeoutMs. Blocks, so call it off the main thread.
     */
    public static boolean ensureInternetReachable(Context context, String host, int port, int timeoutMs)
            throws NullContextException {
        if (context == null) {
            throw new NullContextException();
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    return false;
                }
            }
        } catch (SecurityException e) {
            // No ACCESS_NETWORK_STATE: let the connection attempt decide.
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            Log.i(TAG, "not reachable: " + host + ":" + port + " (" + e + ")");
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Enables or disables the view and its whole subtree.
     */
    public static void setViewAndChildrenEnabled(View view, boolean enabled) {
        com.fp2.librarydomain.Utilites.AndroidUtil.setViewAndChildrenEnabled(view, enabled);
    }
}
