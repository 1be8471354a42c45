/*
 * Dialog button handler that passes the chat message captured at construction back to
 * BaseChatActivity.resendMessage, whichever button index is reported.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.alnevio.online.domain.Message;

class ResendMessageClickListener implements DialogInterface.OnClickListener {
    final BaseChatActivity activity;
    final Message message;

    ResendMessageClickListener(BaseChatActivity basechatactivity, Message msg) {
        activity = basechatactivity;
        message = msg;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.resendMessage(message);
    }
}
