/*
 * Click handler created by UserInfoBinder.bindClickListeners. Any click opens the profile of the
 * fixed targetUserId through UiHelper, whichever view was clicked.
 */
package com.jalviro.qmqzzs.model;

import android.content.Context;
import android.view.View;

import com.jalviro.app.utils.UiHelper;

class UserInfoClickListener implements View.OnClickListener {

    final UserInfoBinder binder;
    final Context context;
    final long targetUserId;

    UserInfoClickListener(UserInfoBinder binder, Context context, long targetUserId) {
        this.binder = binder;
        this.context = context;
        this.targetUserId = targetUserId;
    }

    @Override
    public void onClick(View v) {
        UiHelper.openUserProfile(context, targetUserId);
    }
}
