package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update agent. There is no update server here: a check tells its listener,
 * on the main thread, that there is no new version (status 1).
 */
public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void setUpdateAutoPopup(boolean popup) {
    }

    public static void setUpdateUIStyle(int style) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setRichNotification(boolean rich) {
    }

    public static void forceUpdate(Context context) {
        final UmengUpdateListener listener = updateListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateReturned(1, null);
                }
            });
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    public static void showUpdateNotification(Context context, UpdateResponse response) {
    }
}
