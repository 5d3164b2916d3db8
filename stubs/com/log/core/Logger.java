// Replaces the com.log.core logger (not served): writes to android.util.Log.
package com.log.core;

import android.util.Log;

import java.util.Arrays;

public class Logger {

    public static void log(String tag, Object[] args) {
        Log.d(tag, Arrays.toString(args));
    }

    public static void info(String msg) {
        Log.i("Logger", msg);
    }
}
