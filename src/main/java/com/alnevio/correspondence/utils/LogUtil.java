package com.alnevio.correspondence.utils;

import android.util.Log;

/**
 * Log output of the chat layer. Plain messages are written only while debug is on.
 */
public class LogUtil {
    public static boolean debug;

    public static void log(String msg) {
        if (debug) {
            Log.d("correspondence", msg);
        }
    }

    public static void logError(String msg, Exception e) {
        Log.e("correspondence", msg, e);
    }
}
