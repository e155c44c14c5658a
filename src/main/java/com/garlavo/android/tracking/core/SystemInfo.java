package com.garlavo.android.tracking.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device and app values DefaultParams reports.
 */
public class SystemInfo {

    // DefaultParams asks for the client id first; getDeviceType() takes no context and reads the
    // application context kept from that call.
    private static Context appContext;

    public static String getClientId(Context context) {
        appContext = context.getApplicationContext();
        return DeviceInfo.getDeviceId(context);
    }

    public static String getOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Null until getClientId has given a context; DefaultParams drops null values.
     */
    public static String getDeviceType() {
        return appContext != null ? DeviceInfo.getDeviceType(appContext) : null;
    }

    public static String getCarrierName(Context context) {
        final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null ? telephony.getNetworkOperatorName() : null;
    }

    /**
     * The build number (versionCode); getAppShortVersion gives the versionName.
     */
    public static String getAppVersion(Context context) {
        final PackageInfo info = packageInfo(context);
        return info != null ? String.valueOf(info.versionCode) : null;
    }

    public static String getAppShortVersion(Context context) {
        final PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static String getAppType(Context context) {
        return DeviceInfo.isTv(context) ? "tv" : "mobile";
    }

    public static String getAppName(Context context) {
        final CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label != null ? label.toString() : null;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static class StringUtils {

        public static boolean isEmpty(String value) {
            return value == null || value.length() == 0;
        }
    }
}
