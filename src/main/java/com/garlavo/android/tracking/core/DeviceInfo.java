/*
 * Static helpers that classify the device and pick an identifier for it. getDeviceType combines a
 * manufacturer check with UI mode and screen width. getDeviceId tries telephony ids, then the
 * hardware serial, then ANDROID_ID, and returns null when none gives a value.
 */
package com.garlavo.android.tracking.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class DeviceInfo {

    public static String getDeviceType(Context context) {
        // Amazon and TV gives "142", Amazon otherwise gives "14", TV gives "143", tablet gives
        // "13", anything else gives "8"; Amazon devices never reach the tablet check.
        return isAmazon() ? isTv(context) ? "142" : "14" : isTv(context) ? "143" : isTablet(context) ? "13" : "8";
    }

    public static boolean isAmazon() {
        return TextUtils.equals(Build.MANUFACTURER, "Amazon");
    }

    public static boolean isTablet(Context context) {
        if (isTv(context)) {
            return false;
        }

        // On API 13 and later a smallest width of 600 dp or more counts as a tablet, e.g. 600 →
        // true and 599 → false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        }

        // Before API 13 the result depends only on the level: API 11–12 return true, earlier
        // levels false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isTv(Context context) {
        return ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    @SuppressLint("NewApi")
    public static String getDeviceId(Context context) {
        // Without READ_PHONE_STATE, the telephony and serial steps are skipped and only ANDROID_ID
        // is tried.
        if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED) {
            try {
                // The inner catch lets a telephony failure fall through to the serial instead of
                // skipping it.
                try {
                    final Pattern digits = Pattern.compile("\\d+");
                    final Pattern zeros = Pattern.compile("[0]+");
                    final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephony != null) {
                        String candidate = telephony.getDeviceId();
                        // The device id is accepted only if it is all digits and not all zeros;
                        // e.g. "000000000000000" is rejected and the subscriber id is tried next.
                        if (!TextUtils.isEmpty(candidate)
                                && digits.matcher(candidate).matches()
                                && !zeros.matcher(candidate).matches()) {
                            return candidate;
                        }
                        candidate = telephony.getSubscriberId();
                        if (!TextUtils.isEmpty(candidate)) {
                            return candidate;
                        }
                    }
                } catch (Exception ignored) {
                }
                // Build.getSerial on Android O and later, the static Build.SERIAL before;
                // "unknown" is treated as no value.
                final String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
                if (!TextUtils.isEmpty(serial)
                        && !"unknown".equals(serial)) {
                    return serial;
                }
            } catch (Exception ignored) {
            }
        }
        //noinspection HardwareIds
        try {
            final String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
