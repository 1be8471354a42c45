/*
 * Posted task for the chat screen that sets autoScroll back to true, unless the activity's
 * touching flag is set when it runs.
 */
package com.jalviro.app.activity;

class ChatFlagRunnable implements Runnable {
    final BaseChatActivity activity;

    ChatFlagRunnable(BaseChatActivity basechatactivity) {
        activity = basechatactivity;
    }

    @Override
    public void run() {
        if (!activity.touching) {
            activity.autoScroll = true;
        }
    }
}
