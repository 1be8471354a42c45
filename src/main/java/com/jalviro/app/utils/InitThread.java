/*
 * Background thread that sets up push on the application context. It sets quiet hours from 23:00
 * to 07:00, registers the shared click and message handlers from UmengHelper, and enables push,
 * then refreshes the online configuration. UmengHelper.initStatistics starts it.
 */
package com.jalviro.app.utils;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

final class InitThread extends Thread {
    final Context context;

    InitThread(String name, Context ctx) {
        super(name);
        this.context = ctx;
    }

    @Override
    public void run() {
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.setNoDisturbMode(23, 0, 7, 0);  // 晚上23点 到 早上7点之间,防止打扰用户
        mPushAgent.setNotificationClickHandler(UmengHelper.clickHandler);
        mPushAgent.setMessageHandler(UmengHelper.messageHandler);
        mPushAgent.enable();

        // 自动在线参数更新
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);

    }
}
