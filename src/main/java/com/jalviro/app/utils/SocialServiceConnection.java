/*
 * Binding callback for the social service. Once connected it unbinds, gets the user's connect
 * manager, and registers SocialConnector's shared listener for friend list, forum notice, user
 * info, server time, dynamic and group updates. It then gives the manager to the caller's
 * callback, first waiting through ConnectionWaiter when retry is set and the manager is still
 * connecting.
 */
package com.jalviro.app.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.alnevio.online.extendlib.correspondence.ConnectManager;

final class SocialServiceConnection implements ServiceConnection {
    final Context context;
    final long userId;
    final boolean retry;
    final SocialConnector.ConnectCallback callback;

    SocialServiceConnection(Context context, long userId, SocialConnector.ConnectCallback callback, boolean retry){
        this.context = context;
        this.userId = userId;
        this.callback = callback;
        this.retry = retry;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binding only gets the service running. The manager comes from
        // ConnectManager.getInstance, not from the binder, so unbinding here loses nothing.
        context.unbindService(this);
        ConnectManager connectManager = ConnectManager.getInstance(userId, context.getApplicationContext());
        // The listener gets this manager before it is registered on it.
        SocialConnector.sharedListener.setConnectManager(connectManager);
        connectManager.registerOnFriendListChangeListener(SocialConnector.sharedListener);
        connectManager.registerOnForumNotifyMsgListener(SocialConnector.sharedListener);
        connectManager.registerOnUserInfoChangeListener(SocialConnector.sharedListener);
        connectManager.registerOnServerTimeChangeListener(SocialConnector.sharedListener);
        connectManager.registerOnDynamicListener(SocialConnector.sharedListener);
        connectManager.registerOnGroupUpdateListener(SocialConnector.sharedListener);
        // Without a callback nothing more happens. With retry set and the manager connecting, the
        // callback goes through ConnectionWaiter; otherwise it runs at once on this thread.
        if (callback != null) {
            if(retry && connectManager.isConnecting()){
                // Handler() uses the current thread's looper, which for onServiceConnected is the
                // main thread, so the waiter's post brings the callback back here.
                Handler handler = new Handler();
                new ConnectionWaiter(this, connectManager, handler).start();
            } else {
                this.callback.onConnected(connectManager);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        context.unbindService(this);
    }
}
