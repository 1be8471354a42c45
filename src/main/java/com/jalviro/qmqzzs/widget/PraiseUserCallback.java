package com.jalviro.qmqzzs.widget;

import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.model.UserInfo;

/**
 * Replaces the first praising user's id with the nickname once the user is known.
 */
class PraiseUserCallback extends UserCache.UserInfoCallbackAdapter {
    final DynamicContentView view;

    PraiseUserCallback(DynamicContentView view) {
        this.view = view;
    }

    @Override
    public void onUserLoaded(UserInfo userInfo) {
        view.praiseUserText.setText(userInfo.getNickName());
    }

    @Override
    public void onUserUpdated(UserInfo userInfo) {
        view.praiseUserText.setText(userInfo.getNickName());
    }
}
