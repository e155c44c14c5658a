/*
 * Static logging facade: verbose, debug and info print only after setEnabled(true), while warn and
 * error always print. Every tag is rewritten by buildTag with a fixed prefix and a suffix.
 */
package com.garlavo.android.tracking.core;

import android.util.Log;

public class Logger {
    /**
     * Process-wide flag, off until setEnabled is called.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v(buildTag(tag), message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(buildTag(tag), message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(buildTag(tag), message);
        }
    }

    /**
     * Not gated by enabled, so warnings and errors appear even with logging off.
     */
    public static void warn(String tag, String message) {
        Log.w(buildTag(tag), message);
    }

    public static void error(String tag, String message) {
        Log.e(buildTag(tag), message);
    }

    private static String buildTag(String origTag) {
        return "NLTracking_" + origTag + "(4.6.4-SNAPSHOT)";
    }
}
