/*
 * Drives the SDK end to end to check the status notification: it starts the VPN device, sets up an
 * account, waits until the API is ready to activate, activates, and waits for the notification.
 * Tapping the notification's content intent through NotificationActivity must start the login
 * activity. After the timer broadcast reposts the notification, its delete intent must turn the
 * VPN off and remove it. tearDown stops the device after each test.
 */
package com.jalmelor.pwfvpnsdk.utility.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fp2.AppDomain.Fp2LoginActivity;
import com.fp2.librarydomain.Command.WebSafeVpn;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.VpnDevice;
import com.jalmelor.pwfvpnsdk.app.VpnState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest
{
    @After
    public void tearDown()
    {
        VpnDevice.stop();
    }

    @Test
    public void tapOpensTheAppAndDeleteDisconnects() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        PwfAPIService service = VpnDevice.start();
        // The callback is registered before setupUserAccount so that the change to
        // ready-to-activate is reported to it.
        VpnDevice.Reports reports = new VpnDevice.Reports();
        service.registerStatusCallback(reports);
        service.setupUserAccount("demo@telvelix.example", WebSafeVpn.CONST_PASSWORD);
        // vpnActivate is called only once the API reports VPN_READY_TO_ACTIVATE.
        VpnDevice.await(() -> reports.api == PwfAPIService.VpnApiStatus.VPN_READY_TO_ACTIVATE);
        service.vpnActivate();
        VpnDevice.await(() -> notifications.getNotification(StatusNotification.NOTIFICATION_ID) != null);

        Notification shown = notifications.getNotification(StatusNotification.NOTIFICATION_ID);
        // getSavedIntent gives the intent the PendingIntent wraps, so the activity is launched as
        // a tap would launch it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(NotificationActivity.class, tap).setup();
        // NotificationActivity is expected to start the login activity as the next activity.
        assertEquals(Fp2LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the timer posts it again with broadcasts for tap and delete; deleting it turns the VPN off
        app.sendBroadcast(new Intent("com.jalmelor.pwfvpnsdk.TIMER").setPackage(app.getPackageName()));
        // Waiting for a notification object other than shown proves it was posted again, and the
        // delete intent is then taken from the new one.
        VpnDevice.await(() -> notifications.getNotification(StatusNotification.NOTIFICATION_ID) != shown);
        notifications.getNotification(StatusNotification.NOTIFICATION_ID).deleteIntent.send();
        // Once the state is DISABLED, the notification is expected to be gone too.
        VpnDevice.await(() -> VpnState.getState() == VpnState.State.DISABLED);
        assertNull(notifications.getNotification(StatusNotification.NOTIFICATION_ID));
    }
}
