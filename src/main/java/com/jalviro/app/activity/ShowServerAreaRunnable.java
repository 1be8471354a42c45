/*
 * Task for a logged-in user on HomeActivity that either asks for a server area or refreshes user
 * data. With no server code in the profile, it shows a non-cancelable dialog listing the
 * configured servers. One ServerAdapter is shared by the item listener, which records the choice,
 * and the confirm listener, which applies it with this task's delay.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.adapter.ServerAdapter;

import java.util.List;

class ShowServerAreaRunnable implements Runnable {
    final HomeActivity activity;
    final long delay;

    ShowServerAreaRunnable(HomeActivity activity, long delay) {
        this.activity = activity;
        this.delay = delay;
    }

    @Override
    public void run() {
        if (AppState.getInstance().isLoggedIn()) {
            if (StringUtils.isEmpty((CharSequence) AppState.getInstance().getUserProfile().getServerCode())) {
                List list = AppState.getInstance().loadAppConfig().getServerList();
                // A null or empty server list shows no dialog and does not refresh user data
                // either.
                if (list != null && list.size() != 0) {
                    ServerAdapter adapter = new ServerAdapter(activity.activity, list);
                    activity.dialog = new DialogBuilder(activity.activity)
                            .setCancelable(false)
                            .setTitle(R.string.select_user_server_area)
                            .setPositiveButton(R.string.confirm, false,
                                    new ServerAreaConfirmListener(this, adapter))
                            .setItems(adapter, new ServerAreaSelectListener(this, list, adapter))
                            .show();
                }
            } else {
                // User data is refreshed here only when a server code is already set.
                activity.refreshUserData();
            }
        }
    }
}
