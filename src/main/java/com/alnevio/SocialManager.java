package com.alnevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alnevio.correspondence.utils.LogUtil;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.service.SocialService;

/**
 * Entry point of the chat layer for the app: starts and stops the social service, and logs in
 * again when the app comes back to the foreground.
 */
public class SocialManager {

    /** This layer shows no floating window, so the setting is not kept. */
    public static void setShowFloat(boolean showFloat) {
    }

    public static void setDebugLog(boolean debug) {
        LogUtil.debug = debug;
    }

    /**
     * Starts the service for the user; with autoLogin it logs in at once. The hall ids are kept
     * out of the conversation list.
     */
    public static void startSocialService(Context context, long userId, boolean showFloat, boolean autoLogin, long[] hallIds) {
        Intent intent = new Intent(context, SocialService.class);
        intent.putExtra("userId", userId);
        intent.putExtra("autoLogin", autoLogin);
        intent.putExtra("hallIds", hallIds);
        context.startService(intent);
    }

    /** Logs out of the chat server and stops the service. */
    public static void destroy(Context context) {
        ConnectManager.release();
        context.stopService(new Intent(context, SocialService.class));
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
        ConnectManager.reconnect();
    }
}
