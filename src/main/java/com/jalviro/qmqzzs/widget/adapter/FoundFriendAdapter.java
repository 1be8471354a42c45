/*
 * Feeds a list view of nearby users, each row showing profile details, a distance label and an add
 * button. Rows come from setItems and are read back through getItemAt. Profile fields are filled
 * by a UserInfoBinder subscribed per uid, not from the NearbyUser itself. The ConnectManager given
 * to setConnectManager does two jobs: its friend and idol lists decide whether a row's add button
 * is shown, and it sends the add-friend request.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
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
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.model.NearbyUser;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表的适配器
 *
 */
public class FoundFriendAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Raw list of NearbyUser rows; getItemAt casts each element, so any other type added through
     * setItems fails when its row is drawn.
     */
    private List items = new ArrayList<>();
    BaseActivity activity;
    /**
     * Null until setConnectManager is called; while null, isFriendOrIdol reports true for every
     * uid and addFriend returns without a request, so no add button appears.
     */
    private ConnectManager connectManager;
    ProgressDialogWrapper progressDialog;

    public FoundFriendAdapter(BaseActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * 获取对应位置的item
     */
    public NearbyUser getItemAt(int position) {
        return (NearbyUser) items.get(position);
    }

    /**
     * 设置connectManager以保存最新的好友列表
     */
    public void setConnectManager(ConnectManager connectManager, boolean refresh) {
        // Passing refresh as true redraws the rows, so add-button visibility is recomputed against
        // the new manager's lists.
        this.connectManager = connectManager;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置适配器的item
     */
    public void setItems(List items, boolean clean) {
        // With clean false the new items are appended after the current ones, e.g. pages of 20 and
        // 20 give 40 rows; either way the list is redrawn.
        if (clean) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored on a recycled row view; the view lookups and making the
        // distance text visible run only when a new row is inflated.
        FriendViewHolder holder = null;
        if (convertView == null) {
            holder = new FriendViewHolder();
            convertView = inflater.inflate(R.layout.layout_foundfriend_list_item, null);
            holder.nickName = (TextView) convertView.findViewById(R.id.layout_friend_item_nickName);
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.layout_friend_item_head);
            holder.signText = (TextView) convertView.findViewById(R.id.layout_friend_item_sign);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.layout_friend_item_sex);
            holder.tipText = (TextView) convertView.findViewById(R.id.txt_tip);
            holder.tipText.setVisibility(View.VISIBLE);
            holder.serverName = (TextView) convertView.findViewById(R.id.txt_server_name);
            holder.voiceSign = (ImageView) convertView.findViewById(R.id.layout_friend_item_voice_sign);
            holder.addButton = (TextView) convertView.findViewById(R.id.layout_friend_item_txt_add);
            holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.layout_user_tag);

            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        NearbyUser user = getItemAt(position);
        long uid = user.getUid();
        // The add button carries the uid of the row it currently shows; a recycled view gets the
        // new uid here before its click listener is replaced.
        holder.addButton.setTag(uid);
        UserInfoBinder binder = UserInfoBinder.create(holder.nickName, holder.headImage, holder.signText, holder.sexIcon, holder.voiceSign, holder.serverName, uid);
        binder.withTagsLayout(holder.tagLayout, uid);
        // The binder goes to UiHelper.subscribeWithRefresh, so name, avatar, sign, sex icon, voice
        // sign, server name and tags for this uid are filled by the helper rather than from the
        // NearbyUser.
        UiHelper.subscribeWithRefresh(activity, binder, uid,true);

        // 设置与附近人的距离
        double distance = user.getDistance();
        // Distance is in meters: 500 uses the meter text, 2500 becomes 2.5 with the kilometer
        // text, and 150000 gives 150, which is 100 or more, so the km_more_tip text is used.
        if (distance < 1000) {
            holder.tipText.setText(String.format(activity.getString(R.string.meter_tip), distance));
        } else if (distance / 1000 < 100) {
            holder.tipText.setText(String.format(activity.getString(R.string.km_tip), distance / 1000));
        } else {
            holder.tipText.setText(String.format(activity.getString(R.string.km_more_tip), distance / 1000));
        }

        boolean isFriendOrIdol = isFriendOrIdol(uid);
        holder.addButton.setVisibility(isFriendOrIdol ? View.GONE : View.VISIBLE);
        final TextView addButton = holder.addButton;
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the button's current tag with the uid captured when this listener was
                // set, so the request only goes out for the user the row is displaying.
                if(addButton.getTag().toString().equals(String.valueOf(uid))) {
                    UmengHelper.onEvent(activity, "add_attention");
                    addFriend(uid);
                }
            }
        });

        return convertView;
    }

    /**
     * Does nothing without a manager; otherwise sends the request with
     * AppConfig.Settings2.RELATION_TYPE and a fixed 1, and the progress dialog shown first is
     * dismissed in both callbacks.
     */
    private void addFriend(final long uid) {
        if (connectManager != null) {
            showProgress(R.string.progress);
            connectManager.addFriend(uid, AppConfig.Settings2.RELATION_TYPE, 1, new CallBack() {
                @Override
                public void onFailed(String s, ErrCode errCode) {
                    progressDialog.dismiss();
                    // OTHER_LOGIN sends the user to login only while the activity is alive;
                    // RESULT_FAILED shows the message text s from the callback; every other error
                    // shows a generic failure string.
                    if (errCode == ErrCode.OTHER_LOGIN) {
                        if (activity != null && !activity.isActivityDestroyed()) {
                            ApiRequest.redirectToLogin((Context) activity);
                        }
                    } else if (ErrCode.RESULT_FAILED == errCode) {
                        activity.showToast(s);
                    } else {
                        activity.showToast(activity.getString(R.string.add_friend_fail));
                    }
                }

                @Override
                public void onSucceed() {
                    progressDialog.dismiss();
                    activity.showToast(activity.getString(R.string.add_friend_success));
                    // Redrawing reruns isFriendOrIdol for each row, so the button hides once the
                    // manager's lists include the new uid.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 显示进度条
     */
    private void showProgress(int messageResId) {
        // The dialog is created once and reused; it cannot be cancelled, so it stays up until a
        // callback dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogWrapper(activity);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(messageResId);
        progressDialog.show();
    }

    /**
     * 判断对应id的用户是否是自己、好友或关注的人
     */
    private boolean isFriendOrIdol(long uid) {
        // Starts from true, so the button is hidden for the signed-in user's own uid, for a uid of
        // 0 or less, and when no manager is set. It turns false only when the uid is positive, a
        // manager exists and the uid is in neither list; signed in as 7, uid 7 stays true, while
        // uid 8 absent from both lists returns false.
        boolean ret = true;
        if (!AppState.getInstance().isLoggedIn() || AppState.getInstance().getUserProfile() == null
                || uid != AppState.getInstance().getUserProfile().getUid()) {
            if (uid > 0 && connectManager != null) {
                List friendsList = connectManager.getFriendsList();
                List idolsList = connectManager.getIdolsList();
                if (!friendsList.contains(uid) && !idolsList.contains(uid)) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * 好友列表项的ViewHolder
     */
    class FriendViewHolder {
        TextView nickName;
        CircleImageView headImage;
        TextView signText;
        TextView tipText;
        TextView addButton;
        TextView serverName;
        ImageView sexIcon;
        ImageView voiceSign;
        LinearLayout tagLayout;
    }

}
