/*
 * When a broadcast arrives, this receiver clears the data held under ACCOUNT_INFO in the
 * service-side data exchange center, creating that entry first if it does not exist.
 */
package com.fp2.librarydomain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;

public class AppUpdatedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		DataExchangeCenter.access(new DataExchangeCenterFlags().Service()).getOrCreate("ACCOUNT_INFO").clearData();
	}
}
