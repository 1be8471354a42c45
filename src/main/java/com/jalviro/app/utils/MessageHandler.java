/*
 * Logs each incoming notification message and passes it to the library's default handling only
 * when SystemUtils reports that the app is not in the foreground. While the app is in front, the
 * notification is dropped.
 */
package com.jalviro.app.utils;

import android.content.Context;

import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * 仅在应用不在前台时显示通知
 */
final class MessageHandler extends UmengMessageHandler {
    @Override
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        LoggerFactory.getInstance().info("forum_app", "UMessage: dealWithNotificationMessage()" + msg.after_open);

        if (!SystemUtils.isAppInForeground(context)) {
            super.dealWithNotificationMessage(context, msg);
        }
    }
}
