/*
 * Wraps android.util.Log behind a global switch. Debug lines go under a caller's tag or the fixed
 * one; errors always go under the fixed tag.
 */
package com.nornezo.sdk.util;

import android.util.Log;

/**
 * The SDK's log; enabled switches it on and off.
 */
public class LogUtils {
    public static boolean enabled = true;

    private static final String TAG = "nornezo";

    public static void log(String tag, String msg) {
        if (enabled) {
            // String.valueOf logs a null message as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void error(Throwable e) {
        if (enabled) {
            // Passing e as well also logs its stack trace.
            Log.e(TAG, String.valueOf(e), e);
        }
    }
}
