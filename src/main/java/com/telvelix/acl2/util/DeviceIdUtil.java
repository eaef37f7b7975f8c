package com.telvelix.acl2.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telvelix.acl2.model.PhoneRadioType;

/**
 * Identifiers of this device, read from Android. Telephony ids need READ_PHONE_STATE and, from
 * Android 10 on, are withheld from ordinary apps; then ANDROID_ID stands in for the device id and
 * the SIM serial is null.
 */
public class DeviceIdUtil {

    /**
     * The radio's device id (IMEI/MEID) when readable, otherwise Settings.Secure.ANDROID_ID.
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        String id = null;
        TelephonyManager tm = telephony(context);
        if (tm != null && canReadPhoneState(context)) {
            try {
                id = tm.getDeviceId();
            } catch (SecurityException | UnsupportedOperationException ignored) {
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /**
     * The SIM serial number (ICCID), or null when there is no SIM or it may not be read.
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceSim(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null || !canReadPhoneState(context)) {
            return null;
        }
        try {
            String sim = tm.getSimSerialNumber();
            return TextUtils.isEmpty(sim) ? null : sim;
        } catch (SecurityException | UnsupportedOperationException e) {
            return null;
        }
    }

    public static PhoneRadioType getDevicePhoneType(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return PhoneRadioType.PHONE_TYPE_NONE;
        }
        switch (tm.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                return PhoneRadioType.PHONE_TYPE_GSM;
            case TelephonyManager.PHONE_TYPE_CDMA:
                return PhoneRadioType.PHONE_TYPE_CDMA;
            case TelephonyManager.PHONE_TYPE_SIP:
                return PhoneRadioType.PHONE_TYPE_SIP;
            default:
                return PhoneRadioType.PHONE_TYPE_NONE;
        }
    }

    /**
     * versionName of this app's package, or "" if it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static boolean canReadPhoneState(Context context) {
        return context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
