/*
 * Posts the status notification under one fixed id, so each show replaces the notification already
 * shown and hide cancels it. show reads VpnConfiguration and VpnState each time it is called. On
 * Android 8 and later it first creates a low-importance channel. The same delete PendingIntent
 * serves both for dismissing the notification and for the disconnect button.
 */
package com.jalmelor.pwfvpnsdk.utility.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalmelor.pwfvpnsdk.R;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.VpnState;

/**
 * The VPN status notification. Tapping it and deleting it go to NotificationActivity with the TAP
 * and DELETE actions; subclasses may route them elsewhere.
 */
public class StatusNotification {

    /**
     * show and hide share this id. A hide on any instance cancels what another instance posted,
     * and NotificationController.onDelete relies on that.
     */
    public static final int NOTIFICATION_ID = 0x7057;
    /**
     * Keep this stable. A new id creates a new channel, and the old one stays with the user's
     * settings.
     */
    private static final String CHANNEL_ID = "pwfvpnsdk_status";

    protected Context context;

    public StatusNotification(Context context) {
        this.context = context;
    }

    /**
     * Posts the notification, or replaces the one shown, with the current VpnState.
     */
    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a channel must exist before notify. Creating one that already
            // exists only updates its name, so calling this on every show does no harm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.vpn_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // Fetched once, so the swipe-away delete intent and the disconnect action button send the
        // same intent.
        PendingIntent deleteIntent = getDeletePendingIntent();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(getTitle())
                .setContentText(context.getString(getStateText()))
                .setContentIntent(getTapPendingIntent())
                .setDeleteIntent(deleteIntent)
                .addAction(0, context.getString(R.string.vpn_notification_disconnect), deleteIntent)
                .setOnlyAlertOnce(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void hide() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    protected PendingIntent getTapPendingIntent() {
        return activityIntent("com.jalmelor.pwfvpnsdk.TAP");
    }

    protected PendingIntent getDeletePendingIntent() {
        return activityIntent("com.jalmelor.pwfvpnsdk.DELETE");
    }

    private PendingIntent activityIntent(String action) {
        Intent intent = new Intent(context, NotificationActivity.class).setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both intents use request code 0, but their actions differ, so Android keeps them as
        // separate PendingIntents. FLAG_IMMUTABLE is required when the app targets Android 12 or
        // later.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The session name set through Init.setSessionName, else the application's label.
     */
    private CharSequence getTitle() {
        String sessionName = VpnConfiguration.getSessionName();
        return sessionName != null ? sessionName : context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    private int getStateText() {
        // CONNECTED shows the connected text, and DISABLED and DISCONNECTING show the disconnected
        // text. Any other VpnState value shows the connecting text.
        switch (VpnState.getState()) {
            case CONNECTED:
                return R.string.vpn_notification_connected;
            case DISABLED:
            case DISCONNECTING:
                return R.string.vpn_notification_disconnected;
            default:
                return R.string.vpn_notification_connecting;
        }
    }
}
