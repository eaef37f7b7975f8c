/*
 * Receives wakeful alarm broadcasts, but onReceive is empty, so nothing happens.
 */
package com.fp2.librarydomain.Utilites;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class VpnTesterAlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {
    }
}
