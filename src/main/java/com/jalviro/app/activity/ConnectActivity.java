/*
 * Base activity that holds a ConnectManager, which subclasses receive by overriding
 * bindConnectManager. After creation it registers itself as a forum listener with AppState and, if
 * the user is logged in, starts a connection for the current user through onRetry. The
 * registration is removed in onDestroy.
 */
package com.jalviro.app.activity;

import android.os.Bundle;

import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.SocialConnector;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

public class ConnectActivity extends GestureBackActivity implements RetryCallback {
    protected ConnectManager connectManager;

    protected void bindConnectManager(ConnectManager connectManager) {
        this.connectManager = connectManager;
    }

    @Override
    public void onRetry() {
        long userId = AppState.getInstance().getUserProfile().getUid();
        // The callback wraps this activity, and the last argument is whatever a subclass returns
        // from unregisterListeners.
        SocialConnector.connectWithOptions(activity, userId, new ConnectManagerCallback(this), unregisterListeners());
    }

    protected boolean unregisterListeners() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.getInstance().removeForumListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs in onPostCreate, so a subclass's onCreate has already built its views before
        // any retry starts.
        AppState.getInstance().addForumListener(this);
        if (AppState.getInstance().isLoggedIn()) {
            onRetry();
        }
    }
}
