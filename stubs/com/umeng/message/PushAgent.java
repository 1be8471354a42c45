package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's agent: keeps the handlers the app sets, and stands in for the push
 * service's delivery: deliver() hands a message pushed to this device's registration id to the
 * message handler on the main thread.
 */
public class PushAgent {
    private static PushAgent instance;
    private Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public void enable() {
    }

    public void onAppStart() {
    }

    /** The push service's part: a message for a registration id reaches the app on the device that has that id. */
    public static void deliver(String registrationId, final UMessage msg) {
        final PushAgent agent = instance;
        if (agent != null && registrationId.equals(UmengRegistrar.getRegistrationId(agent.context))) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    agent.messageHandler.dealWithNotificationMessage(agent.context, msg);
                }
            });
        }
    }
}
