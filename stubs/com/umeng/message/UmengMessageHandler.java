package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's message handler: posts a notification for a pushed message, and a tap
 * on it runs the agent's notification click handler with that message.
 */
public class UmengMessageHandler {
    private static int lastId;

    public void dealWithNotificationMessage(Context context, final UMessage msg) {
        final Context app = context.getApplicationContext();
        int id = ++lastId;
        String action = app.getPackageName() + ".PUSH_CLICK." + id;
        // Umeng routes notification taps through a receiver declared in its manifest, but this
        // stub registers one at run time, so a tap after this process ends runs no click handler.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                app.unregisterReceiver(this);
                PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("push", "推送", NotificationManager.IMPORTANCE_DEFAULT));
        Intent click = new Intent(action).setPackage(app.getPackageName());
        manager.notify(id, new Notification.Builder(app, "push").setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(msg.title).setContentText(msg.text).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, click, PendingIntent.FLAG_IMMUTABLE)).build());
    }
}
