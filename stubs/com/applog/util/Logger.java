// Replaces the com.applog.util logger (not served): writes to android.util.Log.
package com.applog.util;

import android.util.Log;

public class Logger {

    public static void log(String msg) {
        Log.d("Logger", msg);
    }
}
