/*
 * Binds a list of UserInfo entries to rows of the friend item layout for an AdapterView. The
 * adapter holds the very list passed to its constructor, so refresh edits that caller-owned list
 * in place and then asks the view to redraw. Each row caches its child views in a FriendViewHolder
 * stored as the view's tag. It then hands the name, avatar, sign, sex, voice, server and tag
 * views, with the user id, to a UserInfoBinder, which UiHelper.loadAndNotify fills for that uid.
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
import com.jalviro.app.activity.PraiseDynamicActivity;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 好友（关注）列表视图控制
 *
 */

public class FriendListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private BaseActivity activity;
    /**
     * Raw list whose elements are cast to UserInfo on read, so any other element type fails with
     * ClassCastException in getFriend or getView.
     */
    private ArrayList friends;


    public FriendListAdapter2(BaseActivity activity, ArrayList items) {

        this.activity = activity;
        this.friends = items;
        inflater = LayoutInflater.from(activity);

    }

    public UserInfo getFriend(int position) {
        return (UserInfo) friends.get(position);
    }

    /**
     * With clear false the new users are appended after the current ones; with clear true the list
     * becomes exactly users. notifyDataSetChanged runs in both cases, even for an empty users
     * list.
     */
    public void refresh(ArrayList users, boolean clear) {
        if (clear) {
            friends.clear();
        }

        friends.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int i) {
        return getFriend(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it shifts when items are inserted or cleared.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FriendViewHolder();
            convertView = inflater.inflate(R.layout.layout_friend_item, null);
            convertView.setTag(viewHolder);

            viewHolder.nameText = convertView.findViewById(R.id.layout_friend_item_nickName);
            viewHolder.headImage = convertView.findViewById(R.id.layout_friend_item_head);
            viewHolder.catalogText = convertView.findViewById(R.id.catalog);
            // The catalog header is hidden once at inflation, and no later code in this adapter
            // shows it again.
            viewHolder.catalogText.setVisibility(View.GONE);
            viewHolder.praiseTimeText = convertView.findViewById(R.id.txt_praise_time);
            viewHolder.signText = convertView.findViewById(R.id.layout_friend_item_sign);
            viewHolder.sexImage = convertView.findViewById(R.id.layout_friend_item_sex);
            viewHolder.serverText = convertView.findViewById(R.id.txt_parse_user_server);
            viewHolder.voiceImage = convertView.findViewById(R.id.layout_friend_item_voice_sign);
            viewHolder.tagLayout = convertView.findViewById(R.id.layout_tag_parse);
        } else {
            viewHolder = (FriendViewHolder) convertView.getTag();
        }

        final UserInfo user = (UserInfo) friends.get(position);
        if (null != user) {
            // Inside PraiseDynamicActivity the praise time is hidden with INVISIBLE, which keeps
            // its space, and its text is cleared so a recycled row shows nothing; elsewhere it is
            // shown as the praise time converted to a string.
            if (activity instanceof PraiseDynamicActivity) {
                viewHolder.praiseTimeText.setVisibility(View.INVISIBLE);
                viewHolder.praiseTimeText.setText("");
            } else {
                viewHolder.praiseTimeText.setVisibility(View.VISIBLE);
                viewHolder.praiseTimeText.setText(user.getPraiseTime() + "");
            }

            long uid = user.getUid();
            UserInfoBinder userInfoBinder = UserInfoBinder.create(viewHolder.nameText, viewHolder.headImage, viewHolder.signText,
                    viewHolder.sexImage, viewHolder.voiceImage, viewHolder.serverText, uid).withTagsLayout(viewHolder.tagLayout, uid);

            UiHelper.loadAndNotify(activity, userInfoBinder, uid);

        }
        return convertView;
    }

    class FriendViewHolder {
        TextView nameText;

        CircleImageView headImage;
        TextView catalogText;
        TextView signText;
        ImageView sexImage;
        TextView praiseTimeText;
        ImageView voiceImage;
        TextView serverText;
        LinearLayout tagLayout;
    }
}
