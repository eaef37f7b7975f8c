/*
 * On receiving a broadcast, restores the saved user name and the list of enabled services and
 * reactivates the VPN through a WebSafeVpn command. It starts AclApiService and holds a partial
 * wake lock for up to one minute. It then loads ACCESS_DATA and ENABLED_SERVICESae from
 * preferences into shared exchangers, and only when both load does it build and run the activation
 * command. The wake lock is released once the command reports that it has finished.
 */
package com.fp2;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.fp2.librarydomain.Command.WebSafeVpn;
import com.fp2.librarydomain.Utilites.PreferencesAdapter;
import com.fp2.librarydomain.aclApiFoundation.AclApiService;
import com.fp2.librarydomain.scs.AndroidCommandHelper.AndroidCentralizedCommandHelper;
import com.fp2.librarydomain.scs.AndroidCommandHelper.SpiceManagerNetRequester;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.CentralizedCommand;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.ProcedureStatus;
import com.fp2.librarydomain.scs.CentralizedCommandSystem.SimpleCommandCallbacks;
import com.fp2.librarydomain.scs.DataExchangeSystem.Data;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenter;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchangeCenterFlags;
import com.fp2.librarydomain.scs.DataExchangeSystem.DataExchanger;
import com.telvelix.acl2.TelveLix;

import java.util.List;

import org.json.JSONException;

public class VpnBootActivationService extends WakefulBroadcastReceiver {
  private TelveLix mAcl;
  
  /**
   * The shared client is read once, when the receiver object is built, and reused for the
   * requester in onReceive.
   */
  public VpnBootActivationService() {
    mAcl = AclApiService.instance.getService();
  }
  
  @Override
  public void onReceive(final Context context, Intent intent) {
    Log.d("BOOT", "BEGAN");
    final Intent service = new Intent(context, AclApiService.class);
    context.startService(service);
  
    final SpiceManagerNetRequester requester = new SpiceManagerNetRequester(mAcl, context);
    final AndroidCentralizedCommandHelper helper = new AndroidCentralizedCommandHelper(context.getApplicationContext());
  
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // Not reference-counted, so the single release below ends it however often acquire ran; the
    // 1000 * 60 = 60000 ms timeout frees it anyway if the command never finishes.
    final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, intent.getComponent().flattenToString());
    wakeLock.setReferenceCounted(false);
    wakeLock.acquire(1000 * 60);
  
    final DataExchangeCenter center = DataExchangeCenter.access(new DataExchangeCenterFlags().Service());
    final DataExchanger accessData = center.getOrCreate("ACCESS_DATA");
    accessData.setPreferenceFile(new PreferencesAdapter(context, "ACCESS_DATA"), false);
    // load reports whether stored data was read, and both results gate the activation below.
    final boolean loadedAccess = accessData.load();
  
    final DataExchanger servicesData = center.getOrCreate("ENABLED_SERVICESae");
    servicesData.setPreferenceFile(new PreferencesAdapter(context, "ENABLED_SERVICESae"), false);
    final boolean loadedServices = servicesData.load();
  
    Log.d("BOOT", "DATA FINISHED");
    if (loadedAccess && loadedServices) {
      Log.d("BOOT", "DATA FOUND");
  
      try {
        final String mUserName = accessData.get().getJson().getString("M_USER_NAME");
        final List<String> services = Data.getTypedArray(String.class, servicesData.get().getJson(), "ENABLED_SERVICESae");
        Log.d("BOOT services", services.toString());
        // The stored service names become the array argument, alongside the fixed "DEFAULT" value.
        final WebSafeVpn vpnTask = WebSafeVpn.forActivate(mUserName, "DEFAULT", services.toArray(new String[services.size()]));
        vpnTask.setNetRequester(requester);
        vpnTask.setHelper(helper);
  
        vpnTask.enrollNotices(new SimpleCommandCallbacks() {
          @Override
          public void onStatusChangeWithCode(ProcedureStatus previousStatus, ProcedureStatus status, CentralizedCommand source, String code, String details) {
            // Only a finalized source releases the wake lock; intermediate status changes keep it
            // held.
            if (source.isFinalized()) {
              wakeLock.release();
            }
          }
        });
  
        // Runs only after the requester, helper and callbacks are attached.
        vpnTask.sysInvoke();
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
