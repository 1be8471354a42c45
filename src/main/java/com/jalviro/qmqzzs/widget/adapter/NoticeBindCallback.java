/*
 * Finishes binding one group notice row once its group is known. onGroupLoaded checks that the row
 * still shows the same group, stores the group name in the adapter and maps the message's reserved
 * int to a GroupNoticeType. Each type picks a tip string, the user whose name and head are shown,
 * and the button state: an agree button, or an agreed, expired or ignored hint. Notices that name
 * a second user start a UserCache lookup, and NoticeOperatorCallback or NoticeUserCallback writes
 * the final text when that user arrives. onGroupFallback and onGroupMissing both end in
 * onGroupLoaded.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UserCache;
import com.alnevio.online.domain.Message;
import com.alnevio.online.type.GroupNoticeType;

class NoticeBindCallback implements GroupInfoLoader.GroupInfoListener {

    final GroupNoticeAdapter adapter;
    /**
     * Holder captured when the request was made; its row may show another message by the time this
     * runs, which is why the tag is checked below.
     */
    final GroupNoticeAdapter.ViewHolder holder;
    final Message message;

    NoticeBindCallback(GroupNoticeAdapter adapter, GroupNoticeAdapter.ViewHolder holder, Message message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onGroupLoaded(Group group) {
        // getView stored the group id as the head view's tag, and both sides become the id's
        // decimal text, for example 1024L and "" + 1024 both give "1024". If the row now shows
        // another group, nothing is written.
        if (holder.headView.getTag().toString().equals("" + group.getGroupId())) {
            // Replaces the message title that getView stored with the real group name; every tip
            // string below uses it.
            adapter.userName = group.getName();
            // A type with no case below leaves tipText null and skips the content text update.
            GroupNoticeType type = GroupNoticeType.createEnum(message.getReservedInt());
            String tipText = null;
            // By default the sender's name and head are shown; several cases switch this to the
            // receiver.
            long userId = message.getFromUserId();
            // 0 means no second user; the "from" lookup further down runs only when this is
            // non-zero.
            long otherUserId = 0;
            long messageToUserId = message.getToUserId();
            String fromTipText = null;
            String operaTipText = null;
            switch (type) {
                case GROUP_USER_JOIN:
                    tipText = adapter.getTipText(R.string.group_join_tip, adapter.userName);
                    break;
                case GROUP_USER_EXIT:
                    tipText = adapter.getTipText(R.string.group_exit_tip, adapter.userName);
                    // For an exit notice the shown user is the receiver of the message.
                    userId = messageToUserId;
                    break;
                case GROUP_USER_KICK:
                    userId = message.getToUserId();
                    // When the kicked user is the logged-in one, the text is prefixed with "你 "
                    // ("you").
                    if (userId == adapter.selfUserId) {
                        tipText = "你 " +adapter.getTipText(R.string.group_kick_tip, adapter.userName);
                    } else {
                        tipText = adapter.getTipText(R.string.group_kick_tip, adapter.userName);
                    }
                    break;
                // The four INVITE_AGREED_FOR states share the tip, the shown users and the "from"
                // line. They differ only in the button: an agree action while pending, or an
                // agreed, expired or ignored hint.
                case GROUP_USER_INVITE_AGREED_FOR:
                    adapter.setAgreeAction(holder.buttonView, message);
                    tipText = adapter.getTipText(R.string.group_join_for_tip, adapter.userName);
                    // Makes visible the line that NoticeUserCallback fills with the sender's name.
                    holder.addInputView.setVisibility(View.VISIBLE);
                    userId = message.getToUserId();
                    otherUserId = message.getFromUserId();
                    fromTipText = adapter.activity.getString(R.string.join_group_from_who);
                    break;
                case GROUP_USER_INVITE_AGREED_FOR_AGREED:
                    adapter.setHintText(holder.buttonView, R.string.agreed);
                    tipText = adapter.getTipText(R.string.group_join_for_tip, adapter.userName);
                    holder.addInputView.setVisibility(View.VISIBLE);
                    userId = message.getToUserId();
                    otherUserId = message.getFromUserId();
                    fromTipText = adapter.activity.getString(R.string.join_group_from_who);
                    break;
                case GROUP_USER_INVITE_AGREED_FOR_FAILURE:
                    adapter.setHintText(holder.buttonView, R.string.expired);
                    tipText = adapter.getTipText(R.string.group_join_for_tip, adapter.userName);
                    holder.addInputView.setVisibility(View.VISIBLE);
                    userId = message.getToUserId();
                    otherUserId = message.getFromUserId();
                    fromTipText = adapter.activity.getString(R.string.join_group_from_who);
                    break;
                case GROUP_USER_INVITE_AGREED_FOR_IGNORE:
                    adapter.setHintText(holder.buttonView, R.string.ignored);
                    tipText = adapter.getTipText(R.string.group_join_for_tip, adapter.userName);
                    holder.addInputView.setVisibility(View.VISIBLE);
                    userId = message.getToUserId();
                    otherUserId = message.getFromUserId();
                    fromTipText = adapter.activity.getString(R.string.join_group_from_who);
                    break;
                // The JOIN_FOR and INVITE families set only the button state and tip; the shown
                // user stays the sender.
                case GROUP_USER_JOIN_FOR:
                    adapter.setAgreeAction(holder.buttonView, message);
                    tipText = adapter.getTipText(R.string.group_join_for_tip, adapter.userName);
                    break;
                case GROUP_USER_JOIN_FOR_AGREED:
                    adapter.setHintText(holder.buttonView, R.string.agreed);
                    tipText = adapter.getTipText(R.string.group_join_for_tip, adapter.userName);
                    break;
                case GROUP_USER_JOIN_FOR_FAILURE:
                    adapter.setHintText(holder.buttonView, R.string.expired);
                    tipText = adapter.getTipText(R.string.group_join_for_tip, adapter.userName);
                    break;
                case GROUP_USER_JOIN_FOR_IGNORE:
                    adapter.setHintText(holder.buttonView, R.string.ignored);
                    tipText = adapter.getTipText(R.string.group_join_for_tip, adapter.userName);
                    break;
                case GROUP_USER_INVITE:
                    adapter.setAgreeAction(holder.buttonView, message);
                    tipText = adapter.getTipText(R.string.group_invite_tip, adapter.userName);
                    break;
                case GROUP_USER_INVITE_AGREED:
                    adapter.setHintText(holder.buttonView, R.string.agreed);
                    tipText = adapter.getTipText(R.string.group_invite_tip, adapter.userName);
                    break;
                case GROUP_USER_INVITE_FAILURE:
                    adapter.setHintText(holder.buttonView, R.string.expired);
                    tipText = adapter.getTipText(R.string.group_invite_tip, adapter.userName);
                    break;
                case GROUP_USER_INVITE_IGNORE:
                    adapter.setHintText(holder.buttonView, R.string.ignored);
                    tipText = adapter.getTipText(R.string.group_invite_tip, adapter.userName);
                    break;
                case GROUP_ADMIN_CHANGE_ADD:
                    // Both branches show the receiver; only the wording changes when that receiver
                    // is the logged-in user.
                    if (message.getToUserId() == adapter.selfUserId) {
                        userId = message.getToUserId();
                        tipText = String.format(adapter.activity.getString(R.string.set_you_is_group_admin), adapter.userName);
                    } else {
                        userId = message.getToUserId();
                        tipText = String.format(adapter.activity.getString(R.string.set_user_is_group_admin), adapter.userName);
                    }
                    break;
                case GROUP_ADMIN_CHANGE_DEL:
                    // If the logged-in user lost admin rights, the sender stays the shown user.
                    // Otherwise the receiver is shown, and NoticeOperatorCallback builds the line
                    // later from the sender's nickname and the group name.
                    if (message.getToUserId() == adapter.selfUserId) {
                        tipText = String.format(adapter.activity.getString(R.string.cancel_you_is_group_admin), adapter.userName);
                    } else {
                        userId = message.getToUserId();
                        otherUserId = message.getFromUserId();
                        operaTipText = adapter.activity.getString(R.string.cancel_user_group_admin);
                    }
                    break;
            }
            // Loads the nickname and head of whichever user the case chose into this row.
            UiHelper.loadAndNotify(adapter.activity, UserInfoBinder.create(holder.nickNameView, holder.headView, userId), userId);

            if (tipText != null) {
                // Makes the group name inside the tip a link that opens the group's details
                // screen.
                holder.contentTypeView.setText(FaceTextHelper.setClickableSpan(adapter.activity, holder.contentTypeView,
                        tipText, adapter.userName, adapter.createOpenGroupTask(message.getGroupId())));
            }
            if (operaTipText != null) {
                TextView view = holder.contentTypeView;
                // Tagged with the operator's id so NoticeOperatorCallback writes only while the
                // view still waits for that user.
                view.setTag(otherUserId);
                UserCache.fetchUser(adapter.activity, otherUserId, new NoticeOperatorCallback(this, view, operaTipText));
            }

            // otherUserId is non-zero here only in the INVITE_AGREED_FOR cases, which are also the
            // only ones that set fromTipText.
            if (fromTipText != null && otherUserId != 0) {
                TextView view = holder.addInputView;
                view.setTag(otherUserId);
                UserCache.fetchUser(adapter.activity, otherUserId, new NoticeUserCallback(this, view, fromTipText));
            }
        }
    }

    @Override
    public void onGroupFallback(Group group) {
        // Fallback group data is bound exactly like freshly loaded data.
        onGroupLoaded(group);
    }

    @Override
    public void onGroupMissing() {
        // Without group data a placeholder Group is built. Its id comes from the message, so the
        // tag check in onGroupLoaded still passes for an unchanged row.
        Group group = new Group();
        group.setName(adapter.userName);
        group.setGroupId(message.getGroupId());
        onGroupLoaded(group);
    }

}
