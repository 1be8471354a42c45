package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push's registration: no push service runs here, so there is no registration id.
 */
public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
