/*
 * Writes error-level entries to the Android log: either a plain message, or a throwable's message
 * with its stack trace.
 */
package com.fn.sdk.library;

import android.util.Log;

public class LogUtil {
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, throwable.getMessage(), throwable);
    }
}
