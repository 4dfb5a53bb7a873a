/*
 * Writes SDK messages to the Android log under one tag, with the level chosen by kind: critical
 * and public errors at error level, internal errors at warning, internal events at debug and
 * public messages at info.
 */
package com.airpush.injector.internal.common;

import android.util.Log;

/**
 * The SDK's log.
 */
public class Logger {
    private static final String TAG = "AirPush";

    public static void logCriticalError(Exception e) {
        Log.e(TAG, "Critical error", e);
    }

    public static void logInternalError(Exception e) {
        Log.w(TAG, "Internal error", e);
    }

    public static void logInternalEvent(String event) {
        Log.d(TAG, event);
    }

    public static void logPublicError(Exception e) {
        // String.valueOf turns a null exception message into the text "null", so the log call
        // always gets a string.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void logPublicMessage(String message) {
        Log.i(TAG, message);
    }
}
