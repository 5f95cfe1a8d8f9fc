/*
 * Thin wrappers over android.util.Log at debug, info and error levels; the error variant also logs
 * the throwable's stack trace.
 */
package com.zaldarel.foreigners.util;

import android.util.Log;

public class LogUtil {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
