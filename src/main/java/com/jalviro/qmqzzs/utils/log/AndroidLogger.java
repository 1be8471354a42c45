/*
 * Sends each call to android.util.Log and returns Log's result: both log overloads log at debug
 * level, info at info level and error at error level.
 */
package com.jalviro.qmqzzs.utils.log;

import android.util.Log;

public class AndroidLogger implements Logger {
    public int log(String tag, String message) {
        return Log.d(tag, message);
    }

    public int log(String tag, String message, Throwable tr) {
        return Log.d(tag, message, tr);
    }

    public int info(String tag, String message) {
        return Log.i(tag, message);
    }

    public int error(String tag, String message, Throwable tr) {
        return Log.e(tag, message, tr);
    }
}
