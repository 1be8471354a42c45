/*
 * Click handler for a notice row's agree button; it keeps the adapter and the row's message and
 * passes that message to the adapter activity's handleNotice.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.alnevio.online.domain.Message;

class AgreeClickListener implements View.OnClickListener {

    final GroupNoticeAdapter adapter;
    final Message message;

    AgreeClickListener(GroupNoticeAdapter adapter, Message msg) {
        this.adapter = adapter;
        this.message = msg;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.handleNotice(message);
    }
}
