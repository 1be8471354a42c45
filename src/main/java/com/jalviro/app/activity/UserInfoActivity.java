/*
 * Shows another user's profile page. onCreate reads the target uid from the "key_uid" extra and
 * builds the views through initViews, then onPostCreate starts two server requests, one for the
 * profile detail and one for the user's groups, whose callbacks fill the fields declared here.
 * Friend state comes from the bound ConnectManager: bindConnectManager registers this activity as
 * a relation-list listener, and each list change re-runs refreshFriendState until onDestroy
 * unregisters it. Visibility changes from refreshFriendState are posted to the handler through
 * setViewVisibility instead of touching views directly. The created, joined and managed group
 * lists are merged into allGroups, which drives both the avatar row and the empty-group toast.
 */
package com.jalviro.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.model.UserMedalInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.ParallaxHelper;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.app.utils.VoicePlayer;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.UserActionPopup;
import com.jalviro.qmqzzs.widget.UserCenterDynamicLayout;
import com.jalviro.qmqzzs.widget.UserCenterForumLayout;
import com.jalviro.qmqzzs.widget.flowlayout.FlowLayoutView;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnRelationListChangeListener;

import java.util.ArrayList;
import java.util.List;

import net.appkraft.parallax.ParallaxScrollView;

/**
 * 用户资料界面
 *
 */
public class UserInfoActivity extends ConnectActivity implements View.OnClickListener, VoicePlayer.AudioPlayerListener, OnRelationListChangeListener
{
    /**
     * Row of group avatars rebuilt by refreshGroupHead; tapping it opens MyGroupActivity without
     * the empty check that the text link applies.
     */
    FlowLayoutView groupHeadGrid;
    TextView noGroupText;
    TextView signText;
    UserCenterDynamicLayout dynamicLayout;
    UserCenterForumLayout forumLayout;
    LinearLayout addFriendLayout; // 添加好友
    TextView userIdText;
    TextView serverText;
    TextView lastLoadTimeText;
    TextView praiseCountText;
    ImageView sexIcon;
    ImageView voiceIcon; // 语音
    TextView levelText;
    TextView integralText;
    LinearLayout signLayout;
    LoadTipFailedLayout loadFailedLayout; // 加载失败布局
    private LinearLayout containerLayout; // 内容容器
    private TextView groupClickLayout; // 群头像点击布局
    CircleImageView headImage;
    ProgressDialogWrapper loadingDialog;

    // 语音播放路径
    String voiceUrl;
    long createTime;

    // 是否是好友
    boolean isFriend = false;
    // 是否可以点赞
    boolean canPraise = false;
    /**
     * Passed unchanged into UserActionPopup when the more menu item is tapped.
     */
    String remark;
    List<Group> createdGroups = new ArrayList<Group>(); // 创建的群列表
    List<Group> joinedGroups = new ArrayList<Group>(); // 加入的群列表
    List<Group> managedGroups = new ArrayList<Group>(); // 管理的群列表
    /**
     * Concatenation of the three lists above, filled by gatherGroups; refreshGroupHead reads its
     * first entries in that order, so created groups come before joined and managed ones.
     */
    ArrayList<Group> allGroups = new ArrayList<Group>(); // 所在的所有群
    // 用户uid
    long userId;
    // 是否改变
    boolean resultChanged = false;
    Runnable refreshRunnable = new UserInfoRefreshTask(this);

    /**
     * Sends the viewer's own uid as "uid" and the profile owner's uid as "toUid"; PraiseCallback
     * receives the tapped view along with the response.
     */
    private void praiseUser(final View view)
    {
        // 点赞参数
        RequestParams params = new RequestParams();
        params.put("uid", AppState.getInstance().getUserProfile().getUid());
        params.put("toUid", userId);
        // 发起点赞请求
        ApiRequest.request(this, ApiResponse.class, "http://api.forum.example/appservice/user/add_praise",
                params, true, true, new PraiseCallback(this, view), true);
    }

    /**
     * Defers the change by posting it to the activity's handler, so it is applied when the handler
     * runs the task rather than inside the caller; visiable takes values such as View.VISIBLE or
     * View.GONE.
     */
    void setViewVisibility(final View view, final int visiable)
    {
        handler.post(new ViewVisibilityRunnable(this, view, visiable));
    }

    /**
     * Requests the group lists of the user given by paramLong; the parsed UserMedalInfo goes to
     * UserInfoLoadCallback.
     */
    private void loadMyGroups(long paramLong)
    {
        // Nothing is requested while the viewer is logged out, so allGroups stays empty and the
        // group link shows the no-group toast.
        if (!AppState.getInstance().isLoggedIn())
        {
            return;
        }

        // 加载群组信息参数
        RequestParams params = new RequestParams();
        params.put("uid", paramLong);
        // 发起请求
        ApiRequest.request(this.activity, UserMedalInfo.class,
                "http://api.forum.example/appservice/usergrp/get_my_group", params, true, true,
                new UserInfoLoadCallback(this), true);
    }

    /**
     * 初始化界面
     */
    private void initViews()
    {
        // 加载视差背景图
        ParallaxScrollView scrollView = (ParallaxScrollView) this.findViewById(R.id.scrollView);
        // 指定需要视差滚动效果的ImageView
        ImageView imageView = (ImageView) this.findViewById(R.id.img_parallax);
        // Tells the scroll view which image to shift as the page scrolls.
        scrollView.setImageViewToParallax(imageView);
        // 视差背景
        ParallaxHelper.with(this).attach(scrollView);
        // 创建布局容器
        containerLayout = new LinearLayout(activity);
        containerLayout.setOrientation(LinearLayout.VERTICAL);

        // 加载失败布局
        loadFailedLayout = (LoadTipFailedLayout) this.findViewById(R.id.layout_load_failed);
        loadFailedLayout.setCpbColor(getResources().getColor(R.color.circular_progressbar_color));
        // Routes retry clicks to onClick, where the txt_load_failed case calls loadUserInfo again.
        loadFailedLayout.setRestartOnClickListener(this);

        // Shown or hidden together with the add-friend button by refreshFriendState.
        integralText = (TextView) this.findViewById(R.id.line_integral);

        // 点赞
        RelativeLayout praiseLayout = (RelativeLayout) this
                .findViewById(R.id.layout_userinfo_praise);
        praiseLayout.setOnClickListener(this);

        // 没群组提示
        noGroupText = (TextView) this.findViewById(R.id.txt_no_groupinfo);
        // 添加好友
        addFriendLayout = (LinearLayout) findViewById(R.id.layout_add_friend);
        // 用户等级
        levelText = (TextView) findViewById(R.id.text_lv);
        // 播放语音
        voiceIcon = (ImageView) findViewById(R.id.img_voice_new_userinfo);

        // 用户签名
        signLayout = (LinearLayout) findViewById(R.id.sign_layout_userinfo);
        // 上次登录时间
        lastLoadTimeText = (TextView) findViewById(R.id.txt_last_load_time);
        // 点赞次数
        praiseCountText = (TextView) this.findViewById(R.id.txt_praise_userinfo_num);
        // 用户签名
        signText = (TextView) findViewById(R.id.txt_usersign);
        // 用户头像
        headImage = (CircleImageView) findViewById(R.id.img_user_head);

        groupHeadGrid = (FlowLayoutView) findViewById(R.id.userinfo_group_head_grid);

        voiceIcon.setOnClickListener(this);
        groupClickLayout = (TextView) this.findViewById(R.id.userinfo_group_click_layout);
        groupClickLayout.setOnClickListener(this);
        // 用户ID
        userIdText = (TextView) findViewById(R.id.txt_userid);
        // 服务器
        serverText = (TextView) findViewById(R.id.txt_user_server);
        // 动态
        dynamicLayout = (UserCenterDynamicLayout) this.findViewById(R.id.userinfo_centerbottom_dynamic);
        dynamicLayout.setTitleName(activity.getString(R.string.all_dynamic));
        // 发表帖子
        forumLayout = (UserCenterForumLayout) this.findViewById(R.id.userinfo_centerbottom_forum);
        forumLayout.setTitleName(activity.getString(R.string.all_forum));
        // userId must already be read from the intent before initViews runs, since both bottom
        // sections take it here; onCreate keeps that order.
        forumLayout.setUid(userId);
        dynamicLayout.setUid(userId);
        // 性别
        sexIcon = (ImageView) this.findViewById(R.id.img_new_sex);

        addFriendLayout.setOnClickListener(this);
        groupHeadGrid.setOnClickListener(this);
    }

    /**
     * 检查被查看用户是否在黑名单中
     *
     * @return
     */
    private boolean isUserBlocked()
    {
        boolean isBlocked = false;
        // Reports false while no ConnectManager is bound, so the popup then treats the user as not
        // blacklisted.
        if (connectManager != null)
        {
            List<Long> blackList = connectManager.getBlackList();
            // contains autoboxes userId to Long, which matches the list's Long entries by value.
            isBlocked = blackList.contains(userId);
        }
        return isBlocked;
    }

    /**
     * 将创建群、加入群、管理群三个列表合并到所有群列表中
     */
    final void gatherGroups()
    {
        // Appends without clearing, so a second call without clearGroups in between would list
        // each group twice.
        allGroups.addAll(createdGroups);
        allGroups.addAll(joinedGroups);
        allGroups.addAll(managedGroups);
    }

    /**
     * 清空缓存的的群列表
     */
    final void clearGroups()
    {
        allGroups.clear();
        createdGroups.clear();
        joinedGroups.clear();
        managedGroups.clear();
    }

    /**
     * 刷新群头像列表
     */
    final void refreshGroupHead()
    {
        // An empty list skips everything, including removeAllViews, so avatars already in the row
        // stay as they were.
        if (!allGroups.isEmpty())
        {
            // Each avatar is a 45dp square, with 10dp between avatars.
            int width = DensityUtils.dpToPx(this, 45);
            int measureWidth = groupHeadGrid.getMeasuredWidth();
            int paddingLeft = groupHeadGrid.getPaddingLeft();
            int paddingRight = groupHeadGrid.getPaddingRight();
            groupHeadGrid.setHorizontalSpacing(DensityUtils.dpToPx(this, 10)); // 水平边距
            // How many avatars fit on one row: inner width divided by avatar size plus spacing. At
            // density 2, a measured width of 360px with 20px padding on each side, a 90px avatar
            // and 20px spacing gives (360-20-20)/(90+20)=2.
            int position = (measureWidth - paddingLeft - paddingRight)
                    / (width + DensityUtils.dpToPx(this, 10));

            // Stays 4 when the row has not been measured yet (width 0 gives position 0); otherwise
            // it becomes the smaller of what fits and the group count, e.g. 2 fitting with 5
            // groups gives 2.
            int maxSize = 4;
            if (position > 0 && allGroups.size() > 0)
            {
                if(position < allGroups.size()) {
                    maxSize = position;
                } else {
                    maxSize = allGroups.size();
                }
            }
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, width);
            groupHeadGrid.removeAllViews();
            int indexSize;
            // Keeps the loop inside the list when the default 4 is larger than a shorter list,
            // e.g. 3 groups give 3 avatars.
            if (maxSize > allGroups.size())
            {
                indexSize = allGroups.size();
            } else
            {
                indexSize = maxSize;
            }
            for (int i = 0; i < indexSize; i++)
            {
                // A group with no head images keeps an empty url, and
                // ImageLoadHelper.displayAvatar decides what to show for it.
                String url = "";
                CircleImageView imageView = new CircleImageView(this.activity);
                if (!allGroups.get(i).getHeadImages().isEmpty())
                {
                    // Only the small version of the first head image is used.
                    url = ((Image) allGroups.get(i).getHeadImages().get(0)).getSmallUrl();
                }
                ImageLoadHelper.displayAvatar(url, imageView);
                // The same params object is shared by every avatar, giving each the 45dp size.
                groupHeadGrid.addView(imageView, params);
            }
        }
    }

    /**
     * 从服务器加载用户信息
     */
    private void loadUserInfo()
    {
        // 开启加载动画
        loadFailedLayout.setState(0);
        // 加载用户信息参数
        RequestParams params = new RequestParams();
        // The profile owner's uid; the parsed UserInfo is handed to UserDetailCallback.
        params.put("uid", userId); // 用户UID
        // 发起请求
        ApiRequest.request(this.activity, UserInfo.class,
                "http://api.forum.example/appservice/user/get_user_detail_info", params, true,
                true, new UserDetailCallback(this), true);
    }

    /**
     * 添加好友
     */
    private void addFriend()
    {
        // Does nothing until a ConnectManager is bound, so a tap before binding shows no dialog
        // and sends no request.
        if (connectManager != null)
        {
            // 显示加载状态
            loadingDialog.setMessage(R.string.progress);
            // The dialog was made non-cancelable in onCreate, so the back key can't close it while
            // the request runs.
            loadingDialog.show();
            // The outcome of the request is delivered to AddFriendCallback.
            connectManager.addFriend(userId, AppConfig.Settings2.RELATION_TYPE,
                    1, new AddFriendCallback(this));
        }
    }

    /**
     * 刷新好友状态
     */
    private void refreshFriendState()
    {
        // Left unchanged until a ConnectManager is bound; bindConnectManager and every relation
        // change call this again.
        if (connectManager != null)
        {
            List<Long> friendList = connectManager.getFriendsList();
            List<Long> idolList = connectManager.getIdolsList();
            // Either list counts: a uid found only in the idols list still sets isFriend true and
            // hides the add button and the integral line.
            if (!friendList.contains(userId) && !idolList.contains(userId))
            {
                setViewVisibility(addFriendLayout, View.VISIBLE);
                setViewVisibility(integralText, View.VISIBLE);
                isFriend = false;
            } else
            {
                setViewVisibility(addFriendLayout, View.GONE);
                setViewVisibility(integralText, View.GONE);
                isFriend = true;
            }
        }
    }

    /**
     * Keeps the manager for later calls, subscribes to relation changes, then at once syncs the
     * add-friend views with the current lists.
     */
    @Override
    protected void bindConnectManager(ConnectManager connectManager)
    {
        super.bindConnectManager(connectManager);
        this.connectManager = connectManager;
        connectManager.registerOnFriendListChangeListener(this);
        // 更新好友状态
        this.refreshFriendState();
    }

    /**
     * Playback progress is not shown on this page.
     */
    @Override
    public void onProgressUpdate(int progress)
    {

    }

    /**
     * Both voice callbacks post their icon reset through postSafely; only the error case also
     * shows a toast.
     */
    @Override
    public void onVoiceError()
    {
        postSafely(new VoicePlayIconResetRunnable2(this));
        showToast(R.string.play_voice_failed);
    }

    @Override
    public void onVoiceStopped()
    {
        postSafely(new VoicePlayIconRunnable2(this));
    }

    /**
     * Always returns RESULT_OK; the caller learns whether anything changed from the boolean
     * "result" extra.
     */
    @Override
    public void onBackPressed()
    {
        Intent data = new Intent();
        data.putExtra("result", this.resultChanged);
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            // Tapping toggles playback: while playing it stops and shows the static icon;
            // otherwise it starts a looping three-frame animation at 250ms per frame and plays
            // voiceUrl with this activity as listener, so onVoiceStopped or onVoiceError can reset
            // the icon.
            case R.id.img_voice_new_userinfo:
                UmengHelper.onEvent(activity, "Others_Voice");
                if (VoicePlayer.getInstance().isPlaying())
                {
                    voiceIcon.setImageResource(R.drawable.btn_voice_play_3);
                    VoicePlayer.getInstance().stop();
                } else
                {
                    // 播放语音动画
                    final AnimationDrawable drawable = new AnimationDrawable();
                    drawable.addFrame(getResources().getDrawable(R.drawable.btn_voice_play_1), 250);
                    drawable.addFrame(getResources().getDrawable(R.drawable.btn_voice_play_2), 250);
                    drawable.addFrame(getResources().getDrawable(R.drawable.btn_voice_play_3), 250);
                    drawable.setOneShot(false);
                    voiceIcon.setImageDrawable(drawable);
                    drawable.start();
                    String url = voiceUrl;
                    VoicePlayer.getInstance().play(url, this);
                }
                break;

            case R.id.layout_userinfo_praise:// 点赞
                UmengHelper.onEvent(activity, "Like_others");
                // With canPraise false the tap is refused locally with the already-praised toast
                // and no request is sent.
                if (canPraise)
                {
                    // The network is checked before sending, so an offline tap gets an immediate
                    // toast.
                    if (SystemUtils.isNetworkAvailable((Context) activity))
                    {
                        praiseUser(v);
                    } else
                    {
                        showToast(R.string.network_connection_fails);
                    }

                } else
                {
                    showToast(getString(R.string.already_praise));
                }
                break;

            // The avatar row opens the group list directly, while the text link below first checks
            // that allGroups is not empty.
            case R.id.userinfo_group_head_grid:
                intent = new Intent(activity, MyGroupActivity.class);
                intent.putExtra("uid", userId);
                startActivity(intent);
                break;

            case R.id.userinfo_group_click_layout:
                UmengHelper.onEvent(activity, "Click_cluster");
                if (allGroups.isEmpty())
                {
                    showToast(R.string.no_join_group);
                } else
                {
                    intent = new Intent(activity, MyGroupActivity.class);
                    intent.putExtra("uid", userId);
                    startActivity(intent);
                }
                break;

            case R.id.layout_send_message: /*
                                            * 发消息
                                            */
                UmengHelper.onEvent(activity, "Click_User_Message");
                intent = new Intent(activity, UserChatActivity.class);
                intent.putExtra("user_id", userId);
                startActivity(intent);
                break;
            case R.id.layout_add_friend: /*
                                            * 加好友
                                            */
                UmengHelper.onEvent(activity, "add_attention");
                this.addFriend();
                break;
            // Retry from the load-failed layout.
            case R.id.txt_load_failed: /*
                                        * 重新加载
                                        */
                loadUserInfo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this comes first.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        finishActivitiesOfExcept(this.getClass(), this);

        Intent intent = this.getIntent();
        if (intent != null)
        {
            // A missing extra leaves the default 0.
            userId = intent.getLongExtra("key_uid", 0L);
        }
        // 无效的用户
        if (userId < 0L)
        {
            // Only a negative uid closes the page; 0, the value when the extra is absent, still
            // opens it and is used in the requests.
            this.finish();
            return;
        }
        setContentView(R.layout.activity_playerinfo);
        // 4.4
        if (Build.VERSION.SDK_INT > 18)
        {
            // 4.4 沉侵式状态栏
            getContentLayout().setFitsSystemWindows(false);
            // On API 19 and above the content is drawn under the status bar, while the action bar
            // view keeps its insets.
            actionBarHelper.getBarView().setFitsSystemWindows(true);
        }
        this.activity.setGestureMode(0);
        loadingDialog = new ProgressDialogWrapper(this);
        // 不可取消
        loadingDialog.setCancelable(false);
        // 初始化界面
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
    {
        menu.clear();

        // The more item is added only once resultChanged is true; while it is false the menu stays
        // empty.
        if (resultChanged)
        {
            menu.add(R.string.more).setItemId(R.id.btn_more).setIcon(R.drawable.icon_me_more)
                    .setEnabled(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in bindConnectManager; skipped when no manager was ever
        // bound.
        if (connectManager != null)
        {
            // 不再监听好友列表变化
            connectManager.unRegisterOnFriendListChangeListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        if (item.getItemId() == R.id.btn_more)
        {
            // Re-reads friend state first so the popup gets the current isFriend value.
            refreshFriendState();
            // 弹框选择页面
            boolean isInBlackList = isUserBlocked();
            new UserActionPopup(this, userId, isFriend, isInBlackList, connectManager,
                    loadingDialog, remark).showAsDropDown(this
                    .findViewById(R.id.btn_more));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // VoicePlayer is a shared instance, so leaving the page stops whatever it is playing.
        super.onPause();
        // 停止语音播放
        VoicePlayer.getInstance().stop();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // Requests start here, after onCreate has built the views that the callbacks write into;
        // the group request is skipped for logged-out viewers.
        super.onPostCreate(savedInstanceState);
        // 加载用户信息
        loadUserInfo();
        // 加载群组信息
        loadMyGroups(userId);
    }

    @Override
    public void onRelationListChange(int type, boolean add, long uid)
    {
        // type, add and uid are ignored; any change re-checks the whole friend and idol lists.
        this.refreshFriendState();
    }

}
