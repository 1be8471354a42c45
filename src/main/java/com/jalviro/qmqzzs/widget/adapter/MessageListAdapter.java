/*
 * Builds a snapshot list of Message rows from two optional AppState entries and the
 * ConnectManager's chat list. It rebuilds that list in readMessages at construction and on each
 * notifyDataSetChanged, so callers only need to notify after their sources change. getView picks
 * the title, icon and content line by message type: fixed texts for system, post, follow and group
 * notices, a group name delivered through a listener for group chats, and the other user's info
 * for private chats. System and post rows show a read flag; all other rows show the
 * ConnectManager's unread count.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevio.online.domain.Message;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.type.MsgContentType;
import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.MessageInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list of the message tab: the newest system and post messages on top, then the
 * chats, the follow requests and the group notices from the ConnectManager, newest first, each
 * with its unread count. The rows are read again on every notifyDataSetChanged.
 */
public class MessageListAdapter extends BaseAdapter {
    private final BaseActivity activity;
    private final ConnectManager connectManager;
    private List<Message> messages = new ArrayList<Message>();

    public MessageListAdapter(BaseActivity activity, ConnectManager connectManager) {
        this.activity = activity;
        this.connectManager = connectManager;
        readMessages();
    }

    private void readMessages() {
        // The rows are built into a new list and swapped in at the end, so the ConnectManager's
        // list is only read here, never changed.
        List<Message> list = new ArrayList<Message>();
        if (AppState.getInstance().getSysMessage() != null) {
            list.add(AppState.getInstance().getSysMessage().toMessage());
        }
        if (AppState.getInstance().getPostMessage() != null) {
            list.add(AppState.getInstance().getPostMessage().toMessage());
        }
        list.addAll(connectManager.getChatMessageList());
        messages = list;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reading the rows before super keeps getCount in step with the redraw the list view is
        // told to do.
        readMessages();
        super.notifyDataSetChanged();
    }

    public Message getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageInfoView view = (MessageInfoView) convertView;
        if (view == null) {
            view = new MessageInfoView(activity, null);
        }
        Message message = getMessage(position);
        TextView title = view.getTxtTitle();
        view.setContentAndTime(message);
        // The tags are cleared first. A recycled row may still carry a group id from a group chat,
        // and GroupTitleListener checks the plain tag before it writes a name.
        title.setTag(null);
        title.setTag(R.id.img_user_info, null);
        view.getImgIcon().setTag(R.id.img_user_info, null);
        MessageType type = message.getMessageType();
        // System and post rows return early: they have no sender to look up and take no unread
        // count from the ConnectManager.
        if (type == MessageType.SYS || type == MessageType.DYNAMIC) {
            title.setText(type == MessageType.SYS ? "系统消息" : "帖子消息");
            view.getImgIcon().setImageResource(type == MessageType.SYS ? R.drawable.system_message : R.drawable.icon_invite_post);
            if (type == MessageType.SYS) {
                view.getTxtContent().setText(FaceTextHelper.applyFaces(view.getTxtContent(), message.getTitle()));
            }
            // These rows pass 0 when unread and -1 when read, not a count.
            view.setUnReadNum(message.isRead() ? -1 : 0);
            return view;
        }
        if (type == MessageType.FRIEND_INVITE) {
            title.setText("关注通知");
            view.getImgIcon().setImageResource(R.drawable.icon_add_friend);
        } else if (type == MessageType.GROUP_NOTICE || type == MessageType.GROUP_INVITE) {
            title.setText("群通知");
            view.getImgIcon().setImageResource(R.drawable.icon_information_group);
            // Only an empty content falls back to the message title; otherwise the content line
            // stays as setContentAndTime left it.
            if (StringUtils.isEmpty(message.getContent())) {
                view.getTxtContent().setText(message.getTitle());
            }
        } else if (message.getGroupId() > 0) {
            // The group id is autoboxed to a Long in the plain tag, so the listener can tell
            // whether the row still shows this group when the name arrives.
            title.setTag(message.getGroupId());
            view.getImgIcon().setImageResource(R.drawable.icon_information_group);
            GroupInfoLoader.loadGroupInfo(activity, message.getGroupId(), new GroupTitleListener(title, message.getGroupId()));
        } else {
            // For one's own message the other party is the receiver, otherwise the sender.
            // Example: a message sent by oneself to uid 42 binds user 42.
            long uid = message.isOneSelf() ? message.getToUserId() : message.getFromUserId();
            UiHelper.subscribeWithRefresh(activity, UserInfoBinder.create(title, view.getImgIcon(), uid), uid, false);
        }
        // Only chat rows replace the content line: pictures and GIFs get one fixed text, voice
        // another, and any other content gets the text with faces and links.
        if (type == MessageType.CHAT) {
            MsgContentType contentType = message.getMsgContentType();
            if (contentType == MsgContentType.PIC || contentType == MsgContentType.GIF) {
                view.getTxtContent().setText("[图片]");
            } else if (contentType == MsgContentType.VOICE) {
                view.getTxtContent().setText("[语音]");
            } else {
                view.getTxtContent().setText(FaceTextHelper.applyFacesLinkify(view.getTxtContent(), message.getContent(), false));
            }
        }
        int unread = connectManager.getUnReadNum(message);
        // A count of zero or less becomes -1, the same value a read system row gets.
        view.setUnReadNum(unread > 0 ? unread : -1);
        return view;
    }

    /** Puts the group's name in the row title, if the row still shows that group. */
    static class GroupTitleListener extends GroupInfoLoader.GroupInfoListenerAdapter {
        final TextView title;
        final long groupId;

        GroupTitleListener(TextView title, long groupId) {
            this.title = title;
            this.groupId = groupId;
        }

        @Override
        public void onGroupFallback(Group group) {
            // A fallback group is shown the same way as a loaded one.
            onGroupLoaded(group);
        }

        @Override
        public void onGroupLoaded(Group group) {
            // This check only passes when the tag is a Long of the same value. A recycled row now
            // showing another conversation has a different tag or null, so a late answer is
            // dropped.
            if (Long.valueOf(groupId).equals(title.getTag())) {
                title.setText(group.getName());
            }
        }
    }
}
