package com.garlavo.services.util;

import android.util.Log;

/**
 * Debug logging for the service library.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
