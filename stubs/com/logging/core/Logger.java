// Replaces the com.logging.core logger (not served): writes to android.util.Log.
package com.logging.core;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    /** With args, msg is a String.format pattern. */
    public static void info(String msg, Object... args) {
        Log.i(TAG, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
