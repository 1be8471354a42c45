/*
 * Shows UserInfo rows with a check mark drawn as the left drawable of a text view. The checked
 * state is a list of uid Longs kept apart from the users. getSelected reports only checked uids of
 * users still in the list. Each row tap goes to a SelectToggleListener built with this adapter and
 * the row's user.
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
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Users to pick from, with a check mark per row; a tap on a row checks or unchecks it. The ids
 * given at first start checked.
 */
public class UserListAdapter extends BaseAdapter {
    private final BaseActivity activity;
    private final List users;
    /**
     * A copy of the ids passed in, so checking rows never changes the caller's list. checkedIds
     * must not be null.
     */
    final List selectedIds;

    public UserListAdapter(BaseActivity activity, List users, List checkedIds) {
        this.activity = activity;
        this.users = users;
        this.selectedIds = new ArrayList(checkedIds);
    }

    /** The uids (Long) of the checked rows. */
    public List getSelected() {
        // Walks the users, not selectedIds, so the result follows the users' order, skips ids of
        // users no longer present and lists a repeated user once. Example: users 5, 3, 5 with 3
        // and 5 checked give [5, 3].
        List selected = new ArrayList();
        for (Object user : users) {
            // The uid is compared as a Long, so selectedIds must hold Long values for any match.
            Long uid = ((UserInfo) user).getUid();
            if (selectedIds.contains(uid) && !selected.contains(uid)) {
                selected.add(uid);
            }
        }
        return selected;
    }

    public void clearSelection() {
        // After the rebind every row shows the unchecked mark.
        selectedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_foundfriend_list_item, null);
            holder.nickName = (TextView) convertView.findViewById(R.id.layout_friend_item_nickName);
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.layout_friend_item_head);
            holder.signText = (TextView) convertView.findViewById(R.id.layout_friend_item_sign);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.layout_friend_item_sex);
            holder.serverName = (TextView) convertView.findViewById(R.id.txt_server_name);
            holder.voiceSign = (ImageView) convertView.findViewById(R.id.layout_friend_item_voice_sign);
            holder.checkMark = (TextView) convertView.findViewById(R.id.layout_friend_item_txt_add);
            holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.layout_user_tag);
            // One-time setup of the shared layout: the tip is hidden and the add button becomes a
            // plain, non-clickable check mark, so a tap on it reaches the row's listener.
            convertView.findViewById(R.id.txt_tip).setVisibility(View.GONE);
            holder.checkMark.setText("");
            holder.checkMark.setBackgroundDrawable(null);
            holder.checkMark.setVisibility(View.VISIBLE);
            holder.checkMark.setClickable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo user = (UserInfo) users.get(position);
        long uid = user.getUid();
        UserInfoBinder binder = UserInfoBinder.create(holder.nickName, holder.headImage, holder.signText, holder.sexIcon, holder.voiceSign, holder.serverName, uid);
        binder.withTagsLayout(holder.tagLayout, uid);
        UiHelper.subscribeWithRefresh(activity, binder, uid, true);
        // contains boxes the long to a Long and compares by value, so the mark follows selectedIds
        // on every bind.
        holder.checkMark.setCompoundDrawablesWithIntrinsicBounds(selectedIds.contains(uid)
                ? R.drawable.pictures_selected : R.drawable.picture_unselected, 0, 0, 0);
        // A new listener is made on each bind, tied to this row's user, so a recycled row toggles
        // the right one.
        convertView.setOnClickListener(new SelectToggleListener(this, user));
        return convertView;
    }

    /**
     * Child views of one row, kept as that row's plain tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nickName;
        CircleImageView headImage;
        TextView signText;
        ImageView sexIcon;
        TextView serverName;
        ImageView voiceSign;
        TextView checkMark;
        LinearLayout tagLayout;
    }
}
