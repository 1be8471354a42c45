/*
 * Computes an MD5 of the app's own signatures and compares it with one fixed hash, caching the
 * answer in static fields once a read succeeds.
 */
package com.jalviro.app.utils;

import android.content.Context;

public class SignatureChecker {
    private static boolean initialized = false;
    private static boolean valid = false;

    public static boolean checkSignature(Context context) {
        boolean result = true;
        if (!initialized) {
            byte[] signatures = null;
            // Up to 10 attempts to read the signatures, stopping at the first non-null result.
            for (int i = 0; i < 10; i++) {
                signatures = SystemUtils.readSignatures(context, context.getPackageName());
                if(signatures != null){
                    break;
                }
            }
            // If every attempt returned null, the method returns true and caches nothing, so the
            // next call reads again.
            if (signatures != null) {
                String md5 = Md5Utils.md5Bytes(signatures);
                // A blank hash returns false and is not cached.
                if(StringUtils.isBlankString(md5)){
                    return false;
                }
                valid = isExpectedSignature(md5);
                initialized = true;
                result = valid;
            }
        } else {
            result = valid;
        }
        return result;
    }

    private static boolean isExpectedSignature(String md5) {
        // The hash must match this fixed lowercase string exactly, with case counted.
        return md5.equals("d5a2817232511b990b42601d447376b7");
    }
}
