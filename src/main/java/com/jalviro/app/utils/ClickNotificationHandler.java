/*
 * Handles taps on push notifications. For a custom action it reads the message's extra map, turns
 * the numeric type into a message category, and sends one of several app-wide broadcast actions so
 * other receivers can open a chat, an invitation, an update or a group notice. Any exception while
 * parsing or dispatching falls back to launching the app. A URL action opens the URL in the in-app
 * web activity. A single instance is held as UmengHelper.clickHandler and is registered on the
 * push agent both there and in InitThread.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalviro.app.activity.WebActivity;
import com.jalviro.qmqzzs.enums.MessageType2;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

final class ClickNotificationHandler extends UmengNotificationClickHandler {
    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        // This is a raw map, and each value is cast to String as it is read. A non-String value
        // therefore throws ClassCastException, which ends in the catch block below.
        Map extra = msg.extra;
        LoggerFactory.getInstance().info("forum_app", "UMessage: open dealWithCustomAction: " + msg.custom);

        if (extra != null && !extra.isEmpty()) {
            String msgType = (String) extra.get("type");

            try {
                // A missing type key yields null, and Integer.parseInt(null) throws
                // NumberFormatException, so such a notification ends in launchApp.
                int intType = Integer.parseInt(msgType);

                // 有些消息是不一样的, 所以分类处理
                MessageType2 messageType = MessageType2.fromCode(intType);

                switch (messageType) {
                    // 私信消息
                    case CHAT: {
                        String grps = (String) extra.get("groupId");

                        // A group id wins over a user id. With groupId "12" and uid "34" both
                        // present, only grp_id=12 is broadcast. Empty or non-digit values are
                        // skipped, so nothing is sent if neither value is all digits.
                        if (StringUtils.isDigits(grps)) {
                            Intent intent = new Intent("com.jalviro.qmqzzs.Intent.ACTION_NOTIFICATION_TO_CHAT");
                            intent.putExtra("grp_id", grps);
                            context.sendBroadcast(intent);
                        }
                        else {
                            String toUid = (String) extra.get("uid");
                            if (StringUtils.isDigits(toUid)) {
                                Intent intent = new Intent("com.jalviro.qmqzzs.Intent.ACTION_NOTIFICATION_TO_CHAT");
                                intent.putExtra("uid", toUid);
                                context.sendBroadcast(intent);
                            }
                        }
                        break;
                    }

                    case INVITE: {
                        String fromUid = (String) extra.get("uid");

                        // This branches the other way round from the chat case. A digit uid opens
                        // a chat with that sender; anything else, including a missing uid, opens
                        // the invitation screen.
                        if (!StringUtils.isDigits(fromUid)) {
                            context.sendBroadcast(new Intent("com.jalviro.qmqzzs.Intent.ACTION_NOTIFICATION_TO_INVITE"));
                        }
                        else {
                            Intent intent = new Intent("com.jalviro.qmqzzs.Intent.ACTION_NOTIFICATION_TO_CHAT");
                            intent.putExtra("uid", fromUid);
                            context.sendBroadcast(intent);
                        }
                        break;
                    }

                    // 应用更新消息
                    case UPDATE: {
                        context.sendBroadcast(new Intent("com.jalviro.qmqzzs.Intent.ACTION_NOTIFICATION_TO_UPDATE"));
                        break;
                    }
                    case GROUP_NOTICE: {
                        context.sendBroadcast(new Intent("com.jalviro.qmqzzs.Intent.ACTION_NOTIFICATION_TO_GROUP_NOTICE"));
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                launchApp(context, msg);
                LoggerFactory.getInstance().error("forum_app", "handleMessage(): dealWithCustomAction err|" + e.toString(), e);
            }
        }

        // This runs after every custom action, even when the extras are null or empty, and
        // re-registers the shared handler from UmengHelper.
        PushAgent.getInstance(context).setMessageHandler(UmengHelper.messageHandler);
    }

    @Override
    public void openUrl(Context context, UMessage msg) {
        LoggerFactory.getInstance().info("forum_app", "UMessage: open url: " + msg.url);

        // Null, empty and whitespace-only URLs are ignored. NEW_TASK is needed because the context
        // passed here need not be an activity.
        if (msg.url != null && !TextUtils.isEmpty(msg.url.trim())) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_url", msg.url);
            context.startActivity(intent);
        }

    }
}
