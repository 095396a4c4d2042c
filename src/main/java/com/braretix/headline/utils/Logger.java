/*
 * Writes info and debug lines to the Android log, always under the tag HeadLine.
 */
package com.braretix.headline.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "HeadLine";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
