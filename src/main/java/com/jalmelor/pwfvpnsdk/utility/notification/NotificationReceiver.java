/*
 * Receives the notification's broadcast actions. TAP is passed to NotificationController, DELETE
 * notifies the controller and disconnects the VPN, and TIMER shows the notification again through
 * TapDeleteNotification. The tap and delete intents of that notification are broadcasts that come
 * back to the TAP and DELETE cases here. Null or unknown actions are ignored.
 */
package com.jalmelor.pwfvpnsdk.utility.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(TAG, "onReceive: ");
        if (intent != null && intent.getAction() != null) {
            Log.d(TAG, "onReceive: action : " + intent.getAction());
            switch (intent.getAction()) {
                case "com.jalmelor.pwfvpnsdk.TAP":
                    NotificationController.getInstance(context).onTap();
                    break;
                case "com.jalmelor.pwfvpnsdk.TIMER":
                    // Each TIMER broadcast builds a new notification object and shows it.
                    new TapDeleteNotification(context).show();
                    break;
                case "com.jalmelor.pwfvpnsdk.DELETE":
                    NotificationController.getInstance(context).onDelete();
                    VpnConfiguration.getVpnLaunchHelper().disconnect();
                    break;
            }
        }
    }


    /**
     * StatusNotification variant whose tap and delete actions are broadcasts restricted to this
     * app's package, so they are delivered back to this receiver's switch.
     */
    private static class TapDeleteNotification extends StatusNotification {

        public TapDeleteNotification(Context context) {
            super(context);
        }

        @Override
        protected PendingIntent getTapPendingIntent() {
            Intent tapIntent = new Intent("com.jalmelor.pwfvpnsdk.TAP").setPackage(context.getPackageName());
            // Both overrides use request code 0, and their different actions keep the two
            // PendingIntents distinct. FLAG_UPDATE_CURRENT replaces the extras of an existing
            // matching PendingIntent, and FLAG_IMMUTABLE stops the sender from altering the
            // intent.
            return PendingIntent.getBroadcast(context, 0, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        @Override
        protected PendingIntent getDeletePendingIntent() {
            Intent deleteIntent = new Intent("com.jalmelor.pwfvpnsdk.DELETE").setPackage(context.getPackageName());
            return PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }
}
