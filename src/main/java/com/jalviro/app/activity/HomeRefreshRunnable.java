/*
 * Runnable that refreshes HomeActivity from AppState. While the dialog is showing and a profile
 * exists, it closes the dialog once the profile has a server code and reloads user data. It then
 * shows or hides the Me unread view depending on whether a new praise is pending.
 */
package com.jalviro.app.activity;

import android.view.View;

import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;

final class HomeRefreshRunnable implements Runnable {
    final HomeActivity activity;

    HomeRefreshRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.dialog != null && this.activity.dialog.isShowing()) {
            UserInfo userInfo = AppState.getInstance().getUserProfile();
            if (userInfo != null) {
                if (!StringUtils.isEmpty(userInfo.getServerCode())) {
                    this.activity.dialog.dismiss();
                    // Clearing the field lets later checks see that no dialog is open.
                    this.activity.dialog = null;
                }
                // Runs even when the server code is still empty, so a dialog that stays open still
                // gets fresh data.
                this.activity.refreshUserData();
            }
        }
        if (this.activity.meUnreadView != null) {
            if (AppState.getInstance().hasNewPraise()) {
                this.activity.meUnreadView.setVisibility(View.VISIBLE);
            } else {
                this.activity.meUnreadView.setVisibility(View.GONE);
            }
        }
    }
}
