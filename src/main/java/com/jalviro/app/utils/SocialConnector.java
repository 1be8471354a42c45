/*
 * Starts the social service for a user and delivers its connect manager. connectWithOptions starts
 * the service through SocialManager and binds to SocialService. The SocialServiceConnection made
 * there registers the one shared listener on the manager and passes the manager to the callback.
 * connect passes a null callback, and connectWithCallback passes retry as true.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.content.Intent;

import com.alnevio.SocialManager;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.service.SocialService;
import com.jalviro.app.AppConfig;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.session.GetNewForumMessageListener;

public class SocialConnector {

    /**
     * One listener is shared by every connection, so each bind points it at the newest manager.
     */
    static final GetNewForumMessageListener sharedListener = new GetNewForumMessageListener();

    public static GetNewForumMessageListener getSharedListener() {
        return sharedListener;
    }

    public static void destroy(Context context){
        SocialManager.destroy(context);
    }

    public static void connect(Context context, long userId) {
        connectWithCallback(context, userId, null);
    }

    public static void connectWithCallback(Context context, long userId, ConnectCallback callback) {
        connectWithOptions(context, userId, callback, true);
    }

    public static void connectWithOptions(Context context, long userId, ConnectCallback callback, boolean retry){
        // The application context is used for starting and binding, so the connection holds no
        // activity.
        final Context appContext = context.getApplicationContext();
        SocialManager.setShowFloat(false);
        SocialManager.setDebugLog(AppConfig.Settings2.DEBUG_MODE);
        SocialManager.startSocialService(appContext, userId, false, true, AppState.getInstance().getHallIdArray());
        Intent intent = new Intent(appContext, SocialService.class);
        // BIND_AUTO_CREATE creates the service if needed, and the connection unbinds itself once
        // it is connected.
        appContext.bindService(intent, new SocialServiceConnection(appContext, userId, callback, retry), Context.BIND_AUTO_CREATE);
    }

    /**
     * Receives the connect manager after binding, either directly or after the wait in
     * ConnectionWaiter.
     */
    public interface ConnectCallback {
        void onConnected(ConnectManager manager);
    }

}
