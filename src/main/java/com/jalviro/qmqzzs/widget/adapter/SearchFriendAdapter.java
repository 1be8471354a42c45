/*
 * Shows user ids in a sticky-header list in one of two modes. setFriendLists fills friends, fans
 * and focus and concatenates them into allUsers, with headers naming the relation. setGroupList
 * fills allUsers with members and labels headers by role through a GroupMembers filter.
 * getHeaderId and getHeaderView run the same checks in the same order, so a section's id and title
 * agree. Rows reuse the found-friend layout with the add button and server name hidden, and are
 * bound through UserInfoBinder.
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
import com.jalviro.qmqzzs.model.GroupMembers;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private BaseActivity activity;
    private LayoutInflater inflater;
    private List friends = new ArrayList();
    private List fans = new ArrayList();
    private List focus = new ArrayList();
    /**
     * The ids actually shown, in row order; the three relation lists are only used to pick
     * headers.
     */
    private List allUsers = new ArrayList();
    /**
     * Kept across setGroupList calls that pass null, and cleared only by clearAll.
     */
    private GroupMembers filter;
    private boolean showFriendGroups = true;
    /**
     * Passed on to subscribeWithRefresh for each row.
     */
    private boolean showHeader = true;

    public SearchFriendAdapter(BaseActivity activity, boolean showHeader) {
        this.activity = activity;
        this.showHeader = showHeader;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView titleView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_search_item_header, null);
            titleView = (TextView) convertView.findViewById(R.id.catalog);
        } else {
            titleView = (TextView) convertView.findViewById(R.id.catalog);
        }
        long userId = getUserId(position);
        if (showFriendGroups) {
            // A user in several lists gets the first match in the order friends, focus, fans,
            // which is the same order getHeaderId uses.
            if (friends.contains(userId)) {
                titleView.setText(R.string.my_friend);
            } else if (focus.contains(userId)) {
                titleView.setText(R.string.my_focus);
            } else if (fans.contains(userId)) {
                titleView.setText(R.string.my_fans);
            }
        } else {
            if (filter != null) {
                if (filter.isMainUserId(userId)) {
                    titleView.setText(R.string.group_main);
                } else if (filter.isAdminId(userId)) {
                    titleView.setText(R.string.group_admin);
                } else if (filter.isMemberId(userId)) {
                    titleView.setText(R.string.group_member);
                }
            }
        }
        return convertView;
    }

    public Long getUserId(int position) {
        return (Long) allUsers.get(position);
    }

    public void clearAll() {
        friends.clear();
        fans.clear();
        focus.clear();
        allUsers.clear();
        filter = null;
        this.notifyDataSetChanged();
    }

    public void removeUser(long userId) {
        // Removes the first entry equal to this boxed id, not an entry at that index. Only
        // allUsers changes; the relation lists still contain the id.
        allUsers.remove(Long.valueOf(userId));
        this.notifyDataSetChanged();
    }

    public void setGroupList(List members, GroupMembers filter) {
        showFriendGroups = false;
        allUsers.clear();
        allUsers.addAll(members);
        // A null filter keeps the previous one; if no filter was ever set, every header id is 0.
        if (filter != null) {
            this.filter = filter;
        }
        this.notifyDataSetChanged();
    }

    public void setFriendLists(List friends, List fans, List focus) {
        // friends must be non-null because it is added without a check, while a null fans or focus
        // is simply left empty. Example: friends [1, 2], fans null and focus [3] give rows 1, 2,
        // 3.
        showFriendGroups = true;
        this.friends.clear();
        this.fans.clear();
        this.focus.clear();
        this.allUsers.clear();
        this.friends.addAll(friends);

        this.allUsers.addAll(friends);
        if (fans != null) {
            this.fans.addAll(fans);
            this.allUsers.addAll(fans);
        }
        if (focus != null) {
            this.focus.addAll(focus);
            this.allUsers.addAll(focus);
        }
        this.notifyDataSetChanged();
    }

    // Section id: 1-3 for friend groups, 4-6 for group roles, 0 otherwise
    @Override
    public long getHeaderId(int position) {
        // Sticky headers group adjacent rows with equal ids. In friend mode the rows run friends,
        // fans, focus, so the ids run 1, then 3, then 2, unless a user sits in more than one list.
        long userId = getUserId(position);
        long itemId = 0;
        if (showFriendGroups) {
            if (friends.contains(userId)) {
                itemId = 1;
            } else if (focus.contains(userId)) {
                itemId = 2;
            } else if (fans.contains(userId)) {
                itemId = 3;
            }
        } else {
            if (filter != null) {
                if (filter.isMainUserId(userId)) {
                    itemId = 4;
                } else if (filter.isAdminId(userId)) {
                    itemId = 5;
                } else if (filter.isMemberId(userId)) {
                    itemId = 6;
                }
            }
        }
        return itemId;
    }

    public void onFocusChanged(long userId) {
        // Ignores the id and only redraws; the relation lists are not touched.
        this.notifyDataSetChanged();
    }

    public void onFanChanged(long userId) {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return allUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchFriendViewHolder holder;
        if (convertView == null) {
            holder = new SearchFriendViewHolder();
            convertView = inflater.inflate(R.layout.layout_foundfriend_list_item, null);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.layout_friend_item_nickName);
            holder.headView = (CircleImageView) convertView.findViewById(R.id.layout_friend_item_head);
            holder.signView = (TextView) convertView.findViewById(R.id.layout_friend_item_sign);
            holder.sexView = (ImageView) convertView.findViewById(R.id.layout_friend_item_sex);
            holder.tipView = (TextView) convertView.findViewById(R.id.txt_tip);
            holder.voiceView = (ImageView) convertView.findViewById(R.id.layout_friend_item_voice_sign);
            // Hidden once at inflation, so recycled rows keep these views hidden.
            convertView.findViewById(R.id.layout_friend_item_txt_add).setVisibility(View.GONE);
            convertView.findViewById(R.id.txt_server_name).setVisibility(View.GONE);
            holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.layout_user_tag);
            convertView.setTag(holder);
        } else {
            holder = (SearchFriendViewHolder) convertView.getTag();
        }
        // Reset on each bind so a recycled row does not keep the previous user's tip.
        holder.tipView.setText("");
        long userId = getUserId(position);
        UserInfoBinder binder = UserInfoBinder.create(holder.nicknameView, holder.headView, holder.signView, holder.sexView, holder.voiceView,
                userId);
        binder.withTagsLayout(holder.tagLayout, userId);

        UiHelper.subscribeWithRefresh(activity, binder, userId, showHeader);
        return convertView;
    }

    class SearchFriendViewHolder {
        TextView nicknameView;
        CircleImageView headView;
        TextView signView;
        ImageView sexView;
        TextView tipView;
        ImageView voiceView;
        LinearLayout tagLayout;
    }
}
