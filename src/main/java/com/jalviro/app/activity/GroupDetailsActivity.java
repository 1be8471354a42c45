/*
 * Shows one group's detail page. onPostCreate reads the group id from the intent and requests the
 * group's detail. The parsed Group comes back through onResult into onGroupLoaded, which caches
 * it, pushes its name to the connect manager and fills the views in bindData. What the page offers
 * depends on group.getIdentity(): values 1 and 2 get a settings menu item that opens
 * GroupInformationActivity, and 3 gets an exit item. Identity 0 makes the bottom button send a
 * join request, while any other value opens the group chat from it. Update events from the
 * ConnectManager for this group, and OK results from started activities, trigger a quiet reload of
 * the same group.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.ResponseCallback;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.GroupLabel;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.ParallaxHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.flowlayout.FlowLayoutView;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnGroupUpdateListener;

import net.appkraft.parallax.ParallaxScrollView;

public class GroupDetailsActivity extends ConnectActivity implements View.OnClickListener,
        ResponseCallback, ApiRequest.OnErrorListener, OnGroupUpdateListener
{
    private LoadTipFailedLayout failedLayout;
    private CircleImageView headIcon;
    private TextView hotScoreText;
    private TextView nameText;
    private FlowLayoutView labelLayout;
    private TextView idText;
    private RelativeLayout noticeLayout;
    private TextView noticeText;
    private TextView memberNumberText;
    private FlowLayoutView membersLayout;
    private TextView introductionText;
    private TextView joinButton;
    /**
     * Holder of the latest detail request; it is dispatched with true before each new request
     * replaces it.
     */
    private WeakCallbackHolder httpTask;
    private ProgressDialogWrapper loadingDialog;
    private Group group;

    /**
     * Read from the "groupId" extra in onPostCreate, defaulting to 0; the four group update
     * listeners compare incoming ids against it.
     */
    long groupId;
    /**
     * The logged-in user's uid, or 0 when there is no profile; sent as "uid" with the detail and
     * exit requests.
     */
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay feature has to be requested before any window content is set, so it runs
        // before super.onCreate and setContentView. With colour 0, alpha 0 and an empty title, the
        // action bar sits invisibly over the header image.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setActionBarColor(0);
        setActionBarAlpha(0.0F);
        setTitle("");
        // Above API 18 the content root stops fitting system windows while the action bar view
        // still does, so the parallax header can draw under the status bar while the bar stays
        // below it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            getContentRoot().setFitsSystemWindows(false);
            actionBarHelper.getView().setFitsSystemWindows(true);
        }

        setContentView(R.layout.activity_group_detail);
        Intent intent = getIntent();
        // Without an intent there is no group id to load, so the activity closes instead of wiring
        // views.
        if (intent == null)
        {
            finish();
        }
        else
        {
            initViews();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts here, after onCreate has bound the views that both the load and its
        // failure path use; a missing extra gives group id 0.
        groupId = getIntent().getLongExtra("groupId", 0L);
        userId = AppState.getInstance().getUserProfile() == null ? 0L : AppState.getInstance().getUserProfile().getUid();
        loadGroupDetail(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // Codes 109 and 110 both reload without switching to the loading state. 110 is the
            // code used when the settings item opens GroupInformationActivity, which returns OK
            // only when something changed there.
            if (requestCode == 109)
            {
                loadGroupDetail(false);
            }
            else if (requestCode == 110)
            {
                loadGroupDetail(false);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        // The menu is rebuilt from the loaded group each time bindData calls
        // invalidateOptionsMenu. Before a group arrives, or for other identity values, nothing is
        // added here. Both items share the btn_setting id, so onOptionsItemSelected tells them
        // apart by identity again.
        if (group != null)
        {
            if (group.getIdentity() == 1 || group.getIdentity() == 2)
            {
                menu.clear();
                menu.add(R.string.setting).setItemId(R.id.btn_setting).setIcon(R.drawable.icon_me_more).setShowAsAction(2);
            }
            else if (group.getIdentity() == 3)
            {
                menu.clear();
                menu.add(R.string.exit_group).setItemId(R.id.btn_setting).setIcon(R.drawable.icon_me_more).setShowAsAction(2);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        if (item.getItemId() == R.id.btn_setting)
        {
            // Identity 1 or 2 opens the information screen with the whole group as "key_group"
            // under request code 110, so an OK result reloads this page. Identity 3 asks for
            // confirmation before leaving.
            switch (group.getIdentity())
            {
                case 1:
                case 2:
                    Intent intent = new Intent(this, GroupInformationActivity.class);
                    intent.putExtra("key_group", group);
                    startActivityForResult(intent, 110);
                    break;
                case 3:
                    showExitDialog();
                    break;
                default:
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews()
    {
        failedLayout = (LoadTipFailedLayout) findViewById(R.id.group_details_layout_load_failed);
        failedLayout.setFailedText(R.string.load_failed_and_restart);
        // The failed layout's restart control reports to this activity's onClick.
        failedLayout.setRestartOnClickListener(this);

        ParallaxScrollView scrollView = (ParallaxScrollView) findViewById(R.id.group_detail_scrollView);
        scrollView.setImageViewToParallax((ImageView) findViewById(R.id.group_detail_image_head));
        ParallaxHelper.getInstance(this).attach(scrollView);

        headIcon = (CircleImageView) findViewById(R.id.group_detail_head_icon);
        hotScoreText = (TextView) findViewById(R.id.group_detail_hotScore);
        nameText = (TextView) findViewById(R.id.group_detail_name);
        labelLayout = (FlowLayoutView) findViewById(R.id.group_detail_label);
        idText = (TextView) findViewById(R.id.group_detail_id);
        noticeText = (TextView) findViewById(R.id.group_detail_txt_notice);
        noticeLayout = (RelativeLayout)findViewById(R.id.group_detail_notice_layout);
        memberNumberText = (TextView) findViewById(R.id.group_detail_txt_member_number);
        membersLayout = (FlowLayoutView) findViewById(R.id.group_detail_layout_members);
        introductionText = (TextView) findViewById(R.id.group_detail_txt_introduction);
        joinButton = (TextView) findViewById(R.id.group_detail_btn);

        // Only the member count row, the head icon and the bottom button get this activity as
        // click listener here; labels receive it through addClickableTextItems in bindData.
        findViewById(R.id.group_detail_layout_members_num).setOnClickListener(this);
        headIcon.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    private void bindData()
    {
        // Runs after each successful load and replaces the labels, member icons, notice and button
        // state with those of the new group.
        if(group != null)
        {
            invalidateOptionsMenu();
            showHeadIcon();
            nameText.setText(group.getName());
            idText.setText(group.getGroupId()+"");
            hotScoreText.setVisibility(View.GONE);
            showIntroduction();
            int labelVisibility = group.getLabels().size()>0 ? View.VISIBLE : View.GONE;
            labelLayout.setVisibility(labelVisibility);
            labelLayout.addClickableTextItems(this, group.getLabels(), this);

            showMembers();
            // Shown as count/capacity, e.g. 12/50.
            memberNumberText.setText(group.getCount()+"/"+ group.getCapacity());
            // The button defaults to the send-message text and icon. setBounds is required because
            // setCompoundDrawables draws a drawable only with bounds it already has.
            String str0 = getString(R.string.send_message);
            Drawable drawable0 = getResources().getDrawable(R.drawable.group_detaile_send_message);
            drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
            // Identities 1, 2 and 3 show the notice row and leave the button's visibility as it
            // was; showNotice hides the row again when the notice is empty. Any other value hides
            // the notice and swaps in the join text and icon. The button is shown only while count
            // < capacity, so 49/50 shows it and 50/50 hides it.
            switch (group.getIdentity())
            {
                case 1:
                    noticeLayout.setVisibility(View.VISIBLE);
                    showNotice();
                    break;
                case 2:
                    noticeLayout.setVisibility(View.VISIBLE);
                    showNotice();
                    break;
                case 3:
                    noticeLayout.setVisibility(View.VISIBLE);
                    showNotice();
                    break;
                default:
                    noticeLayout.setVisibility(View.GONE);
                    if (group.getCount() < group.getCapacity()) {
                        str0 = getString(R.string.join_to_group);
                        drawable0 = getResources().getDrawable(R.drawable.group_detail_add);
                        drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
                        joinButton.setVisibility(View.VISIBLE);
                    } else {
                        joinButton.setVisibility(View.GONE);
                    }
                    break;
            }
            joinButton.setText(str0);
            joinButton.setCompoundDrawables(drawable0, null, null, null);
        }
    }

    private void loadGroupDetail(boolean showFailedLayout)
    {
        // Without a login the user is sent to login, and the page shows the not-logged-in text in
        // failed state 1, the same state that every failure path sets.
        if (!AppState.getInstance().isLoggedIn())
        {
            ApiRequest.redirectToLogin(activity);
            failedLayout.setFailedText(R.string.not_login_tip);
            failedLayout.setState(1);
        }
        else
        {
            // Dispatching the earlier holder keeps only one detail request referenced. Passing
            // false, as the update listeners and activity results do, leaves the current content
            // visible instead of switching the failed layout to state 0.
            if (httpTask != null)
                httpTask.dispatch(true);
            if (showFailedLayout)
                failedLayout.setState(0);

            RequestParams params = new RequestParams();
            params.put("uid", userId);
            params.put("grpId", groupId);
            String url = "http://server.example/appservice/group/get_detail_info";
            // The activity itself is the callback, so success arrives in onResult and failure in
            // onFailure.
            httpTask = ApiRequest.request(activity, Group.class, url, params, true, true, this, true, false);
        }
    }
    private void showNotice()
    {
        if(group != null)
        {
            // An empty notice hides the whole row, even though bindData has just made it visible,
            // and clears the old text.
            if(! StringUtils.isEmpty(group.getNotice()))
            {
                noticeText.setText(group.getNotice());
            }
            else
            {
                noticeLayout.setVisibility(View.GONE);
                noticeText.setText("");
            }
        }
    }

    private void showIntroduction()
    {
        if(group != null)
        {
            if(! StringUtils.isEmpty(group.getDesc()))
            {
                introductionText.setText(group.getDesc());
            }
            else
            {
                // Without a description a fixed placeholder text is shown, so an earlier
                // description is never left on screen.
                introductionText.setText("暂无简介");
            }
        }
    }

    private void showHeadIcon()
    {
        if(group != null)
        {
            String url = "";
            if (group.getHeadImages().size() != 0)
            {
                if (group.getHeadImages().get(0) != null)
                {
                    url = ((Image) group.getHeadImages().get(0)).getSmallUrl();
                }
            }

            if (FileUtils.isFile(url)) url = "file://" + url;
            ImageLoadHelper.displayHead(url, headIcon);
        }
    }

    private void showExitDialog() {
        // Confirm and cancel are handled by GroupDetailsExitListener and
        // GroupDetailsCancelListener, both given this activity.
        new DialogBuilder(this)
                .setTitle(R.string.dialog_title)
                .setMessage(getString(R.string.exit_group_is_true))
                .setPositiveButton(R.string.confirm, new GroupDetailsExitListener(this))
                .setNegativeButton(R.string.cancel, new GroupDetailsCancelListener(this))
                .show();
    }

    private void joinGroup()
    {
        showLoading(R.string.progress);

        UmengHelper.onEvent(activity, "Click_join");

        RequestParams params = new RequestParams();
        // This local shadows the userId field and is recomputed from the session, falling back to
        // 0 without a login or profile. The application message is sent empty, and the answer goes
        // to GroupJoinApplyCallback rather than to this activity.
        long userId = 0L;
        if (AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null) {
            userId = AppState.getInstance().getUserProfile().getUid();
        }
        params.put("uid", userId);
        params.put("grpId", group.getGroupId());
        params.put("message", "");

        String url = "http://server.example/appservice/gmember/user_apply_join";
        ApiRequest.request(this, ApiResponse.class, url, params, true, true, new GroupJoinApplyCallback(this),
                true);
    }

    private void showLoading(int resId) {
        // The dialog is created once, non-cancelable, and reused with a new message on later
        // calls.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogWrapper(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(resId);
        loadingDialog.show();
    }

    /**
     * It has package access and is not called within this class, so the non-cancelable dialog that
     * showLoading opens stays up until another class in the package calls it.
     */
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Not called within this class; it sends the exit request with the userId field and leaves the
     * result to GroupExitCallback.
     */
    final void exitGroup()
    {
        showLoading(R.string.progress);

        UmengHelper.onEvent(activity, "Click_cluster_out");

        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("grpId", group.getGroupId());

        String url = "http://server.example/appservice/gmember/member_exit";
        ApiRequest.request(this, ApiResponse.class, url, params, true, true, new GroupExitCallback(this),
                true);
    }
    private void showMembers()
    {
        if(group != null)
        {
            // Worked example of the formula below: with a measured width of 720 px, paddings of 20
            // + 20, and at density 2 icons of 90 px with 20 px spacing, (720 - 40) / 110 = 6 icons
            // fit; integer division drops any partly fitting slot.
            int everyWidth = DensityUtils.dpToPx(this, 45);
            //flowlayout增加的子view = (viewWidth - flowlayout的左右padding)/（every + 左右margin）
            int viewWidth = membersLayout.getMeasuredWidth();
            int paddingl = membersLayout.getPaddingLeft();
            int paddingr = membersLayout.getPaddingRight();
            int widthSpace = DensityUtils.dpToPx(this, 10);
            membersLayout.setHorizontalSpacing(widthSpace);
            int number = (viewWidth - paddingl-paddingr)/(widthSpace + everyWidth);

            int allnum = group.getMembers().getAllUsers().size();
            // Before the layout is measured its width is 0, so number is at most 0 and falls back
            // to 4. With 6 fitting slots but only 3 members, number becomes 3. With no members the
            // loop's i < allnum bound still adds nothing.
            if(number <= 0 || allnum <= 0)
            {
                number = 4;
            }
            else {
                number = number > allnum ? allnum : number;
            }
            // One MarginLayoutParams of icon size is shared by every added icon, and
            // removeAllViews first clears the icons of an earlier bind.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(everyWidth, everyWidth);
            membersLayout.removeAllViews();
            for (int i = 0; i < number && i < allnum; i++)
            {
                CircleImageView headIcon = new CircleImageView(activity);
                String url = ((UserInfo) group.getMembers().getAllUsers().get(i)).getHeadImage().getSmallUrl();
                // The icons are disabled and unfocusable, so they take neither clicks nor focus
                // themselves.
                headIcon.setEnabled(false);
                headIcon.setFocusable(false);
                ImageLoadHelper.displayHead(url, headIcon);
                membersLayout.addView(headIcon, lp);
            }
        }
    }

    @Override
    public void onFailure(int code, String message, ApiResponse response, Throwable e)
    {
        // Any request failure puts the failed layout into state 1, whose restart control reloads.
        failedLayout.setState(1);
    }

    public void onGroupLoaded(Group group)
    {
        // A null model counts as a failure too. On success the layout goes to state 2 and the
        // group is cached under its own id. The connect manager's stored name is updated only when
        // a manager is bound.
        if (group == null)
        {
            failedLayout.setState(1);
        }
        else
        {
            failedLayout.setState(2);
            this.group = group;
            GroupInfoLoader.putCachedGroup(this.group.getGroupId(), group);

            if (connectManager != null)
                connectManager.updateGroupName(this.group.getGroupId(), this.group.getName());

            bindData();
        }
    }

    @Override
    public void onSuccess(GroupLabel object)
    {
    }

    @Override
    public void onResult(BaseModel object)
    {
        // The detail request names Group.class, so the model delivered here is cast to Group.
        onGroupLoaded((Group) object);
    }

    @Override
    protected void bindConnectManager(ConnectManager connectManager) {
        super.bindConnectManager(connectManager);
        // Registering here and unregistering in onDestroy ties the four group callbacks at the end
        // of the class to this activity's lifetime.
        connectManager.registerOnGroupUpdateListener(this);
    }

    @Override
    public void onError(String str)
    {
        // The given string opens SearchGroupActivity as its "label" extra, after the label-click
        // event is logged.
        UmengHelper.onEvent(activity, "Click_cluster_label");
        Intent intent = new Intent(this, SearchGroupActivity.class);
        intent.putExtra("label", str);
        startActivity(intent);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.group_detail_head_icon:
                Image image0 = new Image();
                // The head icon opens the first head image, or an empty Image when the group has
                // none.
                if (group.getHeadImages().size() > 0)
                    image0 = (Image) group.getHeadImages().get(0);
                UiHelper.openPictureTyped(this, image0);
                break;
            case R.id.group_detail_layout_members_num:
                UiHelper.openGroupMembers(this, group);
                break;
            case R.id.txt_load_failed:
                // A reload from the restart control shows the loading state again.
                loadGroupDetail(true);
                break;
            case R.id.group_detail_btn:
                // Identity 0 sends a join request; any other value opens GroupChatActivity with
                // the group's name and id.
                switch (group.getIdentity())
                {
                    case 0:
                        joinGroup();
                        break;
                    default:
                        if(group != null)
                        {
                            UmengHelper.onEvent(activity, "Click_cluster_Chat");
                            Intent intent = new Intent(activity, GroupChatActivity.class);
                            intent.putExtra("grp_name", group.getName());
                            intent.putExtra("grp_id", group.getGroupId());
                            startActivity(intent);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectManager != null)
            connectManager.unRegisterOnGroupUpdateListener(this);
    }

    @Override
    public void onGroupMemberUpdate(long groupId, boolean isAdding, long[] uids) {
        // Events for other groups are ignored; a member change reloads quietly so the count and
        // member icons update.
        if (groupId == this.groupId)
        {
            loadGroupDetail(false);
        }
    }

    @Override
    public void onGroupMove(long groupId) {
        // When this group is moved, the page closes.
        if (groupId == this.groupId)
        {
            finish();
        }
    }

    @Override
    public void onGroupNoticeUpdate(long groupId) {
        if (groupId == this.groupId)
        {
            loadGroupDetail(false);
        }
    }

    @Override
    public void onGroupUpdate(long groupId) {
        if (groupId == this.groupId)
        {
            loadGroupDetail(false);
        }
    }
}
