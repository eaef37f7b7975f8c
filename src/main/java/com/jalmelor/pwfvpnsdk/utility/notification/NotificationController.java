package com.jalmelor.pwfvpnsdk.utility.notification;

import android.content.Context;
import android.content.Intent;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;

/**
 * Handles the status notification's tap (opens the app) and delete (removes the notification; the
 * callers then disconnect).
 */
public class NotificationController {

    private static NotificationController sInstance;

    private final Context context;

    private NotificationController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationController(context);
        }
        return sInstance;
    }

    /**
     * Opens the notification intent set through Init.setNotificationIntent, else the home activity
     * set in VpnConfiguration, else the app's launcher activity.
     */
    public void onTap() {
        Intent intent = VpnConfiguration.getNotificationIntent();
        if (intent != null) {
            intent = new Intent(intent);
        } else if (VpnConfiguration.getHomeActivityClass() != null) {
            intent = new Intent(context, VpnConfiguration.getHomeActivityClass());
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void onDelete() {
        new StatusNotification(context).hide();
    }
}
