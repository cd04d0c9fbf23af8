/*
 * Writes debug, info and error lines to the Android log under one tag; errors also log the
 * exception's stack trace.
 */
package com.melrolio.framework.util;

import android.util.Log;

/**
 * The framework's log, under one tag.
 */
public class MelrolioLog {
    public static final String TAG = "Melrolio";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
