// Replacement for com.shuyu:GSYVideoPlayer (Debuger), which no registry serves.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * The player's log, on until disable().
 */
public class Debuger {
    private static final String TAG = "GSYVideoPlayer";
    private static boolean enabled = true;

    public static void disable() {
        enabled = false;
    }

    public static void printfLog(String log) {
        if (enabled) {
            Log.i(TAG, log);
        }
    }

    public static void printfError(String log) {
        if (enabled) {
            Log.e(TAG, log);
        }
    }
}
