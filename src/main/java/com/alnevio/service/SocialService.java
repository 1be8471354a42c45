package com.alnevio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alnevio.online.extendlib.correspondence.ConnectManager;

/**
 * Keeps the chat connection of the logged-in user while the app runs. Binding only tells the
 * caller that the service is up; the manager itself comes from ConnectManager.getInstance.
 */
public class SocialService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long userId = intent == null ? 0 : intent.getLongExtra("userId", 0);
        if (userId > 0 && intent.getBooleanExtra("autoLogin", false)) {
            ConnectManager manager = ConnectManager.getInstance(userId, this);
            long[] hallIds = intent.getLongArrayExtra("hallIds");
            if (hallIds != null) {
                manager.addGxcludeGroupId(hallIds);
            }
        }
        return START_STICKY;
    }
}
