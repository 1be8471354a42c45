/*
 * Opens a post's details when a message row is clicked. It passes the dynamic id, a fixed true
 * flag, the nickname shown in the row at click time, and the user id taken at bind, which is 0
 * when the message had no praise or comment info.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;
import android.widget.TextView;

import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.Message2;

/**
 * 文件名：《MessageClickListener android.view.View.OnClickListener》
 * <P>功能描述：点击消息条目，打开对应动态详情
 */
class MessageClickListener implements View.OnClickListener {
    final DynamicMessageAdapter adapter;
    final Message2 message;
    final TextView nameView;
    final long userId;

    MessageClickListener(DynamicMessageAdapter adapter, Message2 message, TextView nickName, long userId) {
        this.adapter = adapter;
        this.message = message;
        this.nameView = nickName;
        this.userId = userId;
    }

    public void onClick(View v) {
        UiHelper.openDynamicDetailsWithUser(adapter.activity,
                message.getDynamicId(), true, nameView.getText().toString(), userId);
    }
}
