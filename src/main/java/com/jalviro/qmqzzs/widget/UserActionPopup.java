/*
 * Builds in code a small dropdown menu for acting on another user. It holds report, delete friend
 * when isFriend is set, and either add to blacklist or remove from blacklist depending on
 * inBlacklist. Clicks come back to onClick, which matches the view against the stored item fields.
 * Delete friend and report start their requests directly. The blacklist items first show a
 * DialogBuilder prompt whose yes listener calls addToBlacklist or removeFromBlacklist. Each
 * request shows the shared loadingView, and the matching callback class dismisses it and shows the
 * result.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

public class UserActionPopup extends PopupWindow implements
        View.OnClickListener {

    /**
     * Package-private so the callback and listener classes can toast, redirect to login and read
     * strings through it.
     */
    BaseActivity activity;
    /**
     * Shown before each request and dismissed by that request's callback, not by this class.
     */
    ProgressDialogWrapper loadingView;
    private boolean isFriend;
    private long uid;
    private ConnectManager connectManager;
    /**
     * Item fields stay null when their item is not built. onClick matches items by identity, so a
     * null field never matches a clicked view.
     */
    private RelativeLayout deleteFriendItem;
    private RelativeLayout blacklistItem;
    private RelativeLayout cancelBlacklistItem;
    private RelativeLayout reportItem;
    private boolean inBlacklist;
    private String userName;

    public UserActionPopup(BaseActivity activity, long uid,
                           boolean isFriend, boolean inBlacklist,
                           ConnectManager connectManager,
                           ProgressDialogWrapper progressDialog, String userName
    ) {
        super(activity);
        this.activity = activity;
        this.isFriend = isFriend;
        this.uid = uid;
        this.inBlacklist = inBlacklist;
        this.connectManager = connectManager;
        this.loadingView = progressDialog;
        this.userName = userName;
        // initView reads isFriend and inBlacklist, so both must be assigned before it runs.
        initView();
    }

    /**
     * Adds a divider of rgb(226, 226, 226), 1 pixel tall, to layout and returns it. The callers
     * here do not use the returned view.
     */
    private View addDivider(LinearLayout layout) {
        View divider = new View(this.activity);
        divider.setBackgroundColor(Color.rgb(226, 226, 226));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(divider, lp);
        return divider;
    }

    /**
     * Builds one menu row. The icon is pinned left and vertically centred with a 12 dp margin. A
     * single-line label, ellipsized at the end, sits right of the icon with another 12 dp gap. The
     * row has 10 dp of padding above and below.
     */
    private RelativeLayout createMenuItem(String txt, Drawable drawable) {
        RelativeLayout originItem = new RelativeLayout(this.activity);
        //添加背景选择器
        originItem.setBackgroundResource(R.drawable.public_bg);
        //加上内容的内边距， top和bottom
        originItem.setPadding(0, DensityUtils.dpToPx(this.activity, 10), 0, DensityUtils.dpToPx(this.activity, 10));
        RelativeLayout.LayoutParams Lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView icon = new ImageView(this.activity);
        // 图标的id, 文字以它为参照放在右侧
        icon.setId(24);
        icon.setImageDrawable(drawable);
        Lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Lp.addRule(RelativeLayout.CENTER_VERTICAL);
        Lp.leftMargin = DensityUtils.dpToPx(this.activity, 12);

        originItem.addView(icon, Lp);

        TextView label = new TextView(this.activity);
        // The label's id must differ from the icon's 24, which the RIGHT_OF rule below refers to.
        // Both ids only need to be unique inside one row.
        label.setId(23);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setSingleLine(true);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(this.activity.getResources().getColor(R.color.popupwindow_item_txt_color));
        label.setText(txt);
        label.setLines(1);
        // Lp is reassigned rather than reused, so the icon keeps its own rules.
        Lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        Lp.addRule(RelativeLayout.RIGHT_OF, 24);
        Lp.leftMargin = DensityUtils.dpToPx(this.activity, 12);
        originItem.addView(label, Lp);
        return originItem;
    }

    private void initView() {
        LinearLayout layout = new LinearLayout(this.activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Report always comes first, followed by a divider.
        reportItem = createMenuItem(activity.getString(R.string.reprot_user), activity.getResources().getDrawable(R.drawable.btn_report));
        reportItem.setOnClickListener(this);
        layout.addView(reportItem);

        // 添加分割
        addDivider(layout);

        if (isFriend) { // 已经是好友
            deleteFriendItem = createMenuItem(activity.getString(R.string.delete_friend), activity.getResources().getDrawable(R.drawable.btn_cancel_attention));
            layout.addView(deleteFriendItem);
            deleteFriendItem.setOnClickListener(this);

            //添加分割线
            addDivider(layout);
        }

        // Only one of the two blacklist items is built, so only one of blacklistItem and
        // cancelBlacklistItem is non-null.
        if (!inBlacklist) {
            blacklistItem = createMenuItem(activity.getString(R.string.join_blacklist), activity.getResources().getDrawable(R.drawable.btn_black_list));
            blacklistItem.requestFocus();
            blacklistItem.setOnClickListener(this);
            layout.addView(blacklistItem);
        } else {
            cancelBlacklistItem = createMenuItem(activity.getString(R.string.cancel_blacklist), activity.getResources().getDrawable(R.drawable.btn_black_list));
            cancelBlacklistItem.requestFocus();
            cancelBlacklistItem.setOnClickListener(this);
            layout.addView(cancelBlacklistItem);
        }

        // The popup is 140 dp wide with its height following the content. With a background set,
        // focusable and outside-touchable let a touch outside or the back key close it.
        setContentView(layout);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(DensityUtils.dpToPx(this.activity, 140));
        setBackgroundDrawable(this.activity.getResources()
                .getDrawable(R.drawable.shape_copy_pressed));
        setAnimationStyle(android.R.style.Animation_Dialog);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        update();
    }

    private void reportUser(long uid) {
        // Reporting needs a logged-in user. Without a profile, only a toast is shown and no
        // request is sent.
        UserInfo profile = AppState.getInstance().getUserProfile();
        if (profile == null) {
            Toast.makeText(this.activity, this.activity.getString(R.string.unlogin_reprot_user), Toast.LENGTH_SHORT).show();
        } else {
            loadingView.setMessage(R.string.progress);
            loadingView.show();
            RequestParams localRequestParams = new RequestParams();
            // The request carries the reporter's own uid and the reported user's id as toUid.
            // ReportCallBack receives the result as an ApiResponse.
            localRequestParams.put("uid", profile.getUid());
            localRequestParams.put("toUid", uid);
            ApiRequest.request((Context) this.activity, ApiResponse.class, "http://service.chatapp.example/appservice/user/user_accusation", localRequestParams, true, true, new ReportCallBack(this), true);
        }
    }


    /**
     * Called by ConfirmBlacklistListener once the user confirms the prompt. With no network it
     * shows the failure toast and sends nothing. Otherwise loadingView stays up until
     * JoinBlacklistCallBack dismisses it.
     */
    final void addToBlacklist() {
        //  加入黑名单
        if (!SystemUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.join_blacklist_fail), Toast.LENGTH_SHORT)
                    .show();
        } else {
            loadingView.setMessage(R.string.progress);
            loadingView.show();
            UmengHelper.onEvent((Context) this.activity, "add_pull_black");
            connectManager.addFriendToBlackList(uid, AppConfig.Settings2.RELATION_TYPE, 1, new JoinBlacklistCallBack(this));
        }
    }

    /**
     * Called by ConfirmDeleteBlacklistListener once the user confirms the prompt. With no network
     * it shows the failure toast and sends nothing. Otherwise loadingView stays up until
     * CancelBlacklistCallBack dismisses it.
     */
    final void removeFromBlacklist() {
        //  取消黑名单
        if (!SystemUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.cancel_blacklist_fail), Toast.LENGTH_SHORT)
                    .show();
        } else {
            loadingView.setMessage(R.string.progress);
            loadingView.show();
            UmengHelper.onEvent((Context) this.activity, "Cancel_black");
            connectManager.deleteFriendFromBlackList(uid, AppConfig.Settings2.RELATION_TYPE, 1, new CancelBlacklistCallBack(this));
        }
    }

    @Override
    public void onClick(View v) {
        // With no connectManager, clicks do nothing and the popup stays open.
        if (connectManager != null) {
            // Delete friend has no confirm prompt, so the request goes out on the first tap.
            if (v == deleteFriendItem) {
                // 删除好友
                if (!SystemUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.delete_friend_fail), Toast.LENGTH_SHORT).show();
                    // Returning early skips the dismiss() below, which leaves the popup open after
                    // the failure toast.
                    return;
                }
                loadingView.setMessage(R.string.progress);
                loadingView.show();
                UmengHelper.onEvent((Context) this.activity, "Cancel_Unfollow");
                connectManager.deleteFriend(uid, AppConfig.Settings2.RELATION_TYPE, 1, new DeleteFriendCallBack(this));
            } else if (v == blacklistItem) {
                //  加入黑名单
                String message = String.format(activity.getString(R.string.add_user_to_black), userName);
                // userName fills the string's format placeholder. The prompt is built on the
                // activity rather than on this popup, and the popup is dismissed right after
                // showing it.
                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setTitle(R.string.dialog_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.yes, new ConfirmBlacklistListener(this))
                        .setNegativeButton(R.string.no, new CancelDialogListener(this)).show();
            } else if (v == cancelBlacklistItem) {
                // 取消黑名单
                String messageDelete = String.format(activity.getString(R.string.delete_user_from_black), userName);
                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setTitle(R.string.dialog_title).setMessage(messageDelete)
                        .setPositiveButton(R.string.yes, new ConfirmDeleteBlacklistListener(this))
                        .setNegativeButton(R.string.no, new CancelDeleteBlacklistListener(this)).show();
            } else if (v == reportItem) {
                //  举报该用户
                reportUser(this.uid);
            }
            // Runs after any click while connectManager is set, including a view that matches none
            // of the items.
            dismiss();
        }
    }
}
