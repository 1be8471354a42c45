/*
 * Static pass-throughs to android.util.Base64. The flags are its constants, such as DEFAULT or
 * NO_WRAP, and decode throws IllegalArgumentException on bad input as that class does.
 */
package com.jalviro.qmqzzs.utils.request;

import android.util.Base64;

/**
 * Base64 with the flags of android.util.Base64, which does the work.
 */
public class Base64Utils {
    public static byte[] encode(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
