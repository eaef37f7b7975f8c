/*
 * Reacts to any broadcast it receives, whatever the intent, by running an internet connectivity
 * check wired to a helper built from the incoming context.
 */
package com.fp2.librarydomain.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fp2.librarydomain.Command.InternetConnectivityCheck;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;

/**
 * Runs an internet connectivity check each time a broadcast is received.
 */

public class NetworkConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The helper and the check are created fresh for each broadcast, so nothing carries over
        // from one call to the next.
        AndroidCentralizedCommandHelper helper = new AndroidCentralizedCommandHelper(context);
        InternetConnectivityCheck check = new InternetConnectivityCheck();
        check.setHelper(helper);
        check.sysInvoke();
    }
}
