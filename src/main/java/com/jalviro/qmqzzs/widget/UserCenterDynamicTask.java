package com.jalviro.qmqzzs.widget;

import android.content.Intent;

import com.jalviro.app.activity.AllDyNamicActivity;

/**
 * Runnable that opens AllDyNamicActivity from the layout's context and passes the layout's uid
 * under the "uid" extra. The uid is read when the task runs, not when it is created.
 */
class UserCenterDynamicTask implements Runnable {
    final UserCenterDynamicLayout layout;

    UserCenterDynamicTask(UserCenterDynamicLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        Intent intent = new Intent(layout.context, AllDyNamicActivity.class);

        intent.putExtra("uid", layout.uid);
        layout.context.startActivity(intent);
    }
}
