package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds current state of the VPN profile
 */
public class VpnState {

    public static interface VpnStateListener {
        public void stateChanged();
    }

    /**
     * -1 means no connection has started. isVPNConnected checks this value, not mState.
     */
    private static long lastConnectionStartTime = -1;
    /**
     * -1 until the first start or stop is recorded; after that, the wall-clock time of the last
     * change.
     */
    private static long lastVpnChangeTimeStamp = -1;

    /**
     * The simple class name is joined to the suffix with no separator, giving
     * "VpnStateACTION_STATUS_UPDATED".
     */
    public static final String ACTION_STATUS_UPDATED = VpnState.class.getSimpleName() + "ACTION_STATUS_UPDATED";

    // Connection ID used in config
    private static long mConnectionID = 0;
    // Registered listeners
    private static final List<VpnStateListener> mListeners = new ArrayList<VpnStateListener>();
    // Current VPN state
    private static State mState = State.DISABLED;
    // Current VPN error state
    private static ErrorState mError= ErrorState.NO_ERROR;

    // Init handler
    private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * VPN states
     */
    public enum State {
        DISABLED,
        RESTARTING,
        REQUEST_CONFIG,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }

    /**
     * VPN errors
     */
    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        GENERIC_ERROR,
        CONFIG_ERROR,
        PERMISSION_ERROR
    }

    /**
     * Set current VPN state
     *
     * @param state current state
     */
    public static void setState(State state) {
        // Setting the state neither notifies listeners nor broadcasts, so notifyListeners must be
        // called separately.
        mState = state;
    }

    /**
     * Returns current VPN state
     *
     * @return VPN state
     */
    public static State getState() {
        return mState;
    }

    /**
     * Set current VPN error
     *
     * @param error current error
     */
    public static void setErrorState(ErrorState error) {
        mError = error;
    }

    /**
     * Returns current VPN error
     *
     * @return VPN error
     */
    public static ErrorState getErrorState() {
        return mError;
    }

    /**
     * Returns current connection ID
     *
     * @return connection ID
     */
    public static long getConnectionID() {
        return mConnectionID;
    }

    /**
     * Set connection ID
     *
     * @param id connection ID
     */
    public static void setConnectionID(long id) {
        mConnectionID = id;
    }

    /**
     * Call each registered listeners
     */
    public static void notifyListeners() {
        // Runs on the caller's thread. A listener must not register or unregister inside
        // stateChanged, because iterating the ArrayList would then throw
        // ConcurrentModificationException.
        for (VpnStateListener listener : mListeners) {
            listener.stateChanged();
        }
    }

    /**
     * Register a new VPN profile state listener
     *
     * @param listener new listener
     */
    public static void registerListener(VpnStateListener listener) {
        // Duplicates are allowed: a listener added twice is notified twice and needs two
        // unregister calls.
        mListeners.add(listener);
    }

    /**
     * Unregister a VPN profile state listener
     *
     * @param listener old listener
     */
    public static void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    public static void sendStatusUpdateBroadcast(Context context) {
        Intent intent = new Intent(ACTION_STATUS_UPDATED);
        // sendBroadcastSync dispatches to the matching receivers before returning.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }

    private static void setLastConnectionStartTime(final Context context, long lastConnectionStartTime) {
        VpnState.lastConnectionStartTime = lastConnectionStartTime;
        // Both timestamps are written before the broadcast is posted, so receivers read the new
        // values.
        VpnState.lastVpnChangeTimeStamp = System.currentTimeMillis();

        // fire status update on the main thread
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper, so receivers run on the main thread even when the
                // state changes elsewhere.
                sendStatusUpdateBroadcast(context);
            }
        });
    }

    public static long getLastConnectionStartTime() {
        return lastConnectionStartTime;
    }

    public static boolean isVPNConnected() {
        // Based only on the start time; it can disagree with mState.
        return VpnState.lastConnectionStartTime != -1;
    }

    public static long getLastVpnChangeTimeStamp() {
        return VpnState.lastVpnChangeTimeStamp;
    }

    /**
     * Resets retry values and records the connection start time
     */
    public static void onVpnConnected(final Context context) {
        // Both strategies must already be set by Init.initSDK; otherwise this throws
        // NullPointerException.
        VpnConfiguration.getVpnReconnectStrategy().resetRetryValues();
        VpnConfiguration.getDnsReconnectStrategy().resetRetryValues();
        setLastConnectionStartTime(context, System.currentTimeMillis());
    }

    /**
     * Marks the VPN connection as stopped
     */
    public static void onVpnStop(Context context) {
        // -1 is the disconnected value that isVPNConnected checks. The change timestamp is still
        // updated and the broadcast still sent.
        setLastConnectionStartTime(context, -1);
    }
}
