/*
 * Handles the tap and delete intents that a notification sends to an activity. TAP is passed to
 * NotificationController, DELETE notifies the controller and then disconnects the VPN, and any
 * other or missing action does nothing.
 */
package com.jalmelor.pwfvpnsdk.utility.notification;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;

public class NotificationActivity extends AppCompatActivity {

    private static final String TAG = NotificationActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null) {
            Log.d(TAG, "onReceive: action : " + intent.getAction());
            switch (intent.getAction()) {
                case "com.jalmelor.pwfvpnsdk.TAP":
                    NotificationController.getInstance(this).onTap();
                    break;
                case "com.jalmelor.pwfvpnsdk.DELETE":
                    NotificationController.getInstance(this).onDelete();
                    VpnConfiguration.getVpnLaunchHelper().disconnect();
                    break;
            }
        }
        // Called for every intent, including an unknown action, so the activity closes as soon as
        // onCreate has run.
        finish();
    }
}
