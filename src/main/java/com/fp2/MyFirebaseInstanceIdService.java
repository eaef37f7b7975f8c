/*
 * Forwards each new Firebase messaging token to AndroidUtil.sendPushToken so push messages can
 * reach this device.
 */
package com.fp2;

import com.fp2.librarydomain.Utilites.AndroidUtil;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String id) {
        super.onNewToken(id);
        AndroidUtil.sendPushToken(getApplicationContext(), id);
    }
}
