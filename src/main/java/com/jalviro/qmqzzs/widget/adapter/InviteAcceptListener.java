/*
 * Click handler for a pending invite's button: records the "Application_concerns" analytics event
 * through UmengHelper, then passes the invite message to the activity's acceptInvite.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.app.utils.UmengHelper;
import com.alnevio.online.domain.Message;

/**
 * 文件名：《InviteAcceptListener android.view.View.OnClickListener》
 * <P>功能描述：实现 FriendInviteAdapter$InviteViewHolder.actionButton android.view.View.OnClickListener
 */
class InviteAcceptListener implements View.OnClickListener {
    final FriendInviteAdapter adapter;
    final Message invite;

    InviteAcceptListener(FriendInviteAdapter adapter, Message invite) {
        this.adapter = adapter;
        this.invite = invite;
    }

    public void onClick(View v) {
        // Logged before acceptance, so the event is recorded even if acceptInvite throws.
        UmengHelper.onEvent(adapter.activity, "Application_concerns");
        adapter.activity.acceptInvite(invite);
    }
}
