/*
 * Lists found users by id. Each row's views go to UserInfoBinder, and the row is subscribed for
 * refreshes. The add button stays hidden for the logged-in user and for anyone in the
 * ConnectManager's friend or idol list. A tap goes through AddFriendClickListener and
 * requestAddFriend to addFriend, which shows a shared progress dialog and sends the request with
 * an AddFriendCallBack2; that callback reads progressDialog and activity directly, dismisses the
 * dialog and redraws. Without a ConnectManager from setConnectManager, no request is sent and
 * every add button stays hidden.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

import java.util.ArrayList;
import java.util.List;

public class FoundFriendAdapter2 extends BaseAdapter {

    /**
     * Created on first use by showProgress and reused afterwards; it is package-visible so
     * AddFriendCallBack2 can dismiss it.
     */
    ProgressDialogWrapper progressDialog;
    BaseActivity activity;

    private List friendIds = new ArrayList();
    private LayoutInflater inflater;
    private ConnectManager connectManager;
    private boolean showAddButton = true;

    public FoundFriendAdapter2(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    private void addFriend(long idolId) {
        if (connectManager != null) {
            showProgress(R.string.progress);
            connectManager.addFriend(idolId, AppConfig.Settings2.RELATION_TYPE, 1, new AddFriendCallBack2(this));
        }
    }

    /**
     * Package-level entry point that lets AddFriendClickListener reach the private addFriend.
     */
    static void requestAddFriend(FoundFriendAdapter2 adapter, long userId) {
        adapter.addFriend(userId);
    }

    private void showProgress(int resId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogWrapper(activity);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(resId);
        progressDialog.show();
    }

    private boolean isFriendOrIdol(long userId) {
        boolean isExist = true;
        // The condition reads: logged in, profile present, and the id is the user's own. In that
        // case the result is true and the button is hidden.
        if (!(!AppState.getInstance().isLoggedIn() || AppState.getInstance().getUserProfile() == null || userId != AppState.getInstance()
                .getUserProfile().getUid())) {
            return isExist;
        } else if (userId > 0 && connectManager != null) {
            List friendList = connectManager.getFriendsList();
            List currentFriendsList = connectManager.getIdolsList();
            if (!friendList.contains(userId) && !currentFriendsList.contains(userId)) {
                isExist = false;
            }
            return isExist;
        } else {
            return isExist;
        }
    }

    public Long getFriendId(int position) {
        return (Long) friendIds.get(position);
    }

    public void clear() {
        friendIds.clear();
        this.notifyDataSetChanged();
    }

    public void setConnectManager(ConnectManager connectManager, boolean autoRefresh) {
        this.connectManager = connectManager;
        if (autoRefresh) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * With clear true, the list is replaced but no redraw is requested here; only the appending
     * path notifies.
     */
    public void addFriends(List lists, boolean clear) {
        if (clear) {
            friendIds.clear();
        }
        friendIds.addAll(lists);
        if (!clear) {
            this.notifyDataSetChanged();
        }
    }

    public void setShowAddButton(boolean showBtn) {
        this.showAddButton = showBtn;
    }

    @Override
    public int getCount() {
        return friendIds.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriendId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FoundFriendViewHolder holder;
        if (convertView == null) {
            holder = new FoundFriendViewHolder();
            convertView = inflater.inflate(R.layout.layout_foundfriend_list_item, null);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.layout_friend_item_nickName);
            holder.headView = (CircleImageView) convertView.findViewById(R.id.layout_friend_item_head);
            holder.signView = (TextView) convertView.findViewById(R.id.layout_friend_item_sign);
            holder.sexView = (ImageView) convertView.findViewById(R.id.layout_friend_item_sex);
            holder.tipView = (TextView) convertView.findViewById(R.id.txt_tip);
            holder.serverNameView = (TextView) convertView.findViewById(R.id.txt_server_name);
            holder.voiceSignView = (ImageView) convertView.findViewById(R.id.layout_friend_item_voice_sign);
            holder.addView = (TextView) convertView.findViewById(R.id.layout_friend_item_txt_add);
            holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.layout_user_tag);
            convertView.setTag(holder);
        } else {
            holder = (FoundFriendViewHolder) convertView.getTag();
        }
        // Cleared on each bind because a recycled row may still show the previous user's tip.
        holder.tipView.setText("");
        long friendId = getFriendId(position);
        // AddFriendClickListener compares this tag against its captured id.
        holder.addView.setTag(friendId);
        UserInfoBinder binder = UserInfoBinder.create(holder.nickNameView, holder.headView, holder.signView, holder.sexView, holder.voiceSignView,
                holder.serverNameView, friendId);
        // showAddButton only decides whether the tip view is bound; the add button's visibility
        // comes from isFriendOrIdol below.
        if (showAddButton) {
            binder.withInfoView(holder.tipView, friendId);
        }
        binder.withTagsLayout(holder.tagLayout, friendId);
        UiHelper.subscribeWithRefresh(activity, binder, friendId, true);

        int visibility = View.VISIBLE;
        if (isFriendOrIdol(friendId)) {
            visibility = View.GONE;
        }
        holder.addView.setVisibility(visibility);

        final TextView viewAdder = holder.addView;
        // A new listener is attached on each bind so it carries this row's current id.
        holder.addView.setOnClickListener(new AddFriendClickListener(this, viewAdder, friendId));

        return convertView;
    }

    class FoundFriendViewHolder {
        ImageView voiceSignView;
        TextView nickNameView;
        CircleImageView headView;
        TextView signView;
        ImageView sexView;
        TextView tipView;
        TextView serverNameView;
        TextView addView;
        LinearLayout tagLayout;
    }
}
