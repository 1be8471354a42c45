/*
 * Lists friend-invite messages for FocusNoticeActivity. Each row binds the sender's name, avatar
 * and tags through UserInfoBinder and UiHelper.subscribeWithRefresh. It shows a fixed invite text
 * followed by the time formatted against the server clock, and configures the action button from
 * the invite type decoded from the message's reserved int. Only a pending invite gets a click
 * listener, an InviteAcceptListener that hands the message back to the activity. A null list is
 * treated as empty.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.FocusNoticeActivity;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.session.AppState;
import com.alnevio.online.domain.Message;
import com.alnevio.online.type.FriendInvite;

import java.util.List;

/**
 * 文件名：《FriendInviteAdapter》
 * <P>
 * 功能描述：好友邀请消息列表适配器
 */
public class FriendInviteAdapter extends BaseAdapter {
    FocusNoticeActivity activity;
    private List invites;
    private LayoutInflater inflater;

    public FriendInviteAdapter(FocusNoticeActivity activity, List invites) {
        this.invites = invites;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
    }

    public Message getInvite(int position) {
        // Returns null when there is no list; with a list, an out-of-range position still throws
        // from List.get.
        return invites == null ? null : (Message) invites.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public int getCount() {
        return invites == null ? 0 : invites.size();
    }

    @Override
    public Object getItem(int position) {
        return getInvite(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new InviteViewHolder();
            convertView = inflater.inflate(R.layout.layout_friend_invite_msg_list_item, null);
            convertView.setTag(viewHolder);
            viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.friend_invite_item_head);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.friend_invite_item_nickName);
            viewHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.friend_invite_layout_tag);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.friend_invite_item_content);
            viewHolder.actionButton = (TextView) convertView.findViewById(R.id.friend_invite_item_button);
        } else {
            viewHolder = (InviteViewHolder) convertView.getTag();
        }

        Message invite = getInvite(position);
        if (invite != null) {
            long userId = invite.getFromUserId();
            UiHelper.subscribeWithRefresh(activity, UserInfoBinder.create(viewHolder.nickName, viewHolder.headIcon, userId)
                    .withTagsLayout(viewHolder.tagLayout, userId), userId, true);

            // Formats against AppState's server time rather than the device clock, with two spaces
            // separating it from the fixed text.
            String time = TimeUtils.formatDynamicTime(AppState.getInstance().getServerTime(), invite.getTime());
            String content = activity.getString(R.string.friend_add_content) + "  " + time;
            viewHolder.contentText.setText(content);
            // getTypeValue maps the reserved int to a FriendInvite constant that selects the case
            // below.
            FriendInvite inviteType = FriendInvite.getTypeValue(invite.getReservedInt());
            // Cleared first so a recycled button from a pending row does not stay clickable after
            // rebinding to an agreed or other invite.
            viewHolder.actionButton.setOnClickListener(null);
            switch (inviteType) {
            case FRIEND_INVITE:
                viewHolder.actionButton.setText(activity.getString(R.string.add_friend));
                viewHolder.actionButton.setTextColor(activity.getResources().getColor(R.color.white));
                viewHolder.actionButton.setBackgroundResource(R.drawable.shape_btn_reverse);
                // Padding is added only while the left padding is still 0; the other cases never
                // reset it, so a recycled button keeps it and the values from DensityUtils.pxToDp
                // for 15 and 5 are applied once.
                if (viewHolder.actionButton.getPaddingLeft() == 0) {
                    viewHolder.actionButton.setPadding(DensityUtils.pxToDp(activity, 15),
                            DensityUtils.pxToDp(activity, 5), DensityUtils.pxToDp(activity, 15),
                            DensityUtils.pxToDp(activity, 5));
                }
                viewHolder.actionButton.setOnClickListener(new InviteAcceptListener(this, invite));
                break;
            // Agreed invite: color_eight text on a transparent background, with no listener.
            case FRIEND_INVITE_AGREED:
                viewHolder.actionButton.setTextColor(activity.getResources().getColor(R.color.color_eight));
                viewHolder.actionButton.setBackgroundResource(R.drawable.transparent_bg);
                viewHolder.actionButton.setText(activity.getString(R.string.already_attention));
                break;
            // Any other type shows an empty label on a transparent background and stays without a
            // listener.
            default:
                viewHolder.actionButton.setText("");
                viewHolder.actionButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
        }

        return convertView;
    }

    /**
     * The fields are private, yet the enclosing adapter reads and writes them directly, which Java
     * permits for inner classes.
     */
    class InviteViewHolder {
        private TextView nickName;
        private ImageView headIcon;
        private TextView contentText;
        private LinearLayout tagLayout;
        private TextView actionButton;
    }
}
