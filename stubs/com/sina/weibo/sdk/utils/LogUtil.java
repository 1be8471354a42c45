package com.sina.weibo.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the Sina Weibo SDK's logger.
 */
public class LogUtil {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
