/*
 * Sends debug and info messages to the Android log, all under the one tag AcControl.
 */
package com.mitenia.accontrol.libwrapper.util;

import android.util.Log;

/**
 * Logging under one tag.
 */
public class Loger {
    private static final String TAG = "AcControl";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
