/*
 * Lets a member manage a group that arrives as the serialized "key_group" extra. The screen shows
 * the notice and capacity and offers notice editing, the member list, data editing, a capacity
 * upgrade or leaving the group. Identity 1 shows the upgrade row, and any other identity shows the
 * exit button instead. Edits happen in child activities started with request codes; an OK result
 * from them marks dataChanged, so onBackPressed returns RESULT_OK, and GroupDetailsActivity
 * answers that with a reload. Update events for this group reload it from the server, and a move
 * event closes the screen.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnGroupUpdateListener;

import java.io.Serializable;

public class GroupInformationActivity extends ConnectActivity implements View.OnClickListener,
        OnGroupUpdateListener
{
    private TextView noticeText;
    private TextView memberNumberText;
    private TextView membersText;
    private TextView editDataText;
    private TextView upgradeText;
    private RelativeLayout upgradeLayout;
    private LinearLayout actionLayout;
    private TextView actionButton;

    /**
     * The logged-in uid, or 0 without a login or profile; sent with the exit, upgrade and detail
     * requests.
     */
    private long userId;
    /**
     * Shared by doUpgrade and loadGroupDetail: starting either one dispatches the other's pending
     * holder with true.
     */
    private WeakCallbackHolder httpTask;
    Group group;
    ProgressDialogWrapper loadingDialog;
    /**
     * Set by onActivityResult and read only in onBackPressed.
     */
    boolean dataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_information);
        // The group must be read before views are wired and before the refresh in onPostCreate
        // uses it.
        readIntent();
        initViews();
    }

    @Override
    protected void bindConnectManager(ConnectManager connectManager) {
        super.bindConnectManager(connectManager);
        connectManager.registerOnGroupUpdateListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // refresh is only ever called with false, so the notice and the identity-dependent rows
        // are always filled here.
        refresh(false);
    }

    private void readIntent()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            finish();
        }
        else
        {
            Serializable serializable = intent.getSerializableExtra("key_group");
            // A missing extra leaves group null; refresh, showNotice, showExitDialog, upgradeGroup
            // and loadGroupDetail then return without effect.
            group = serializable == null ? null : (Group) serializable;
            userId = AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null ? AppState.getInstance().getUserProfile().getUid() : 0L;
        }
    }

    private void initViews() {
        noticeText = (TextView) findViewById(R.id.group_information_notice);
        memberNumberText = (TextView) findViewById(R.id.group_information_current_member_number);
        membersText = (TextView) findViewById(R.id.group_information_members);
        editDataText = (TextView) findViewById(R.id.group_information_edit_data);
        upgradeText = (TextView) findViewById(R.id.group_information_upgrade);
        upgradeLayout = (RelativeLayout) findViewById(R.id.group_information_upgrade_layout);
        actionLayout = (LinearLayout) findViewById(R.id.group_information_action_layout);
        actionButton = (TextView) findViewById(R.id.group_information_btn);

        findViewById(R.id.group_information_notice_layout).setOnClickListener(this);
        membersText.setOnClickListener(this);
        editDataText.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        findViewById(R.id.group_information_upgrade_layout).setOnClickListener(this);
    }

    final void refresh(boolean reload) {
        if (group != null) {
            // The capacity is the only format argument; the current member count is not shown
            // here.
            String memberNumberString = String.format(getString(
                    R.string.group_information_current_member_num), group.getCapacity());
            memberNumberText.setText(memberNumberString);
            // With reload true only the capacity text changes. Identity 1 shows the upgrade row
            // and hides the action layout, and any other value does the opposite.
            if (!reload) {
                showNotice();
                switch (group.getIdentity()) {
                    case 1:
                        upgradeLayout.setVisibility(View.VISIBLE);
                        actionLayout.setVisibility(View.GONE);
                        break;
                    default:
                        upgradeLayout.setVisibility(View.GONE);
                        actionLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    private void showNotice() {
        if (group != null) {
            // An empty notice shows a fixed string resource instead.
            if (StringUtils.isEmpty(group.getNotice())) {
                noticeText.setText(getString(R.string.group_notice_is_no_more));
            } else {
                noticeText.setText(group.getNotice());
            }
        }
    }

    private void showExitDialog() {
        if (group != null)
        {
            new DialogBuilder(this)
                    .setTitle(R.string.dialog_title)
                    .setMessage(getString(R.string.exit_group_is_true))
                    .setPositiveButton(R.string.confirm, new GroupInformationExitListener(this))
                    .setNegativeButton(R.string.cancel, new GroupInformationCancelListener(this))
                    .show();
        }
    }

    /**
     * Package access and not called within this class; it sends the exit request and leaves the
     * result to GroupInformationExitCallback.
     */
    final void exitGroup() {
        showLoading();
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("grpId", group.getGroupId());

        String url = "http://server.example/appservice/gmember/member_exit";
        ApiRequest.request(this, ApiResponse.class, url, params, true, true, new GroupInformationExitCallback(this),
                true);
    }

    private void upgradeGroup() {
        if (AppState.getInstance().getUserProfile() == null || group == null) {
            return;
        }

        // The checks run in order. Credits below 200 show the score toast; next, a capacity of 150
        // or more shows the limit toast; only otherwise does the confirm dialog appear. For
        // example, 250 credits with capacity 100 reach the dialog, while 150 credits stop at the
        // first toast whatever the capacity.
        if (AppState.getInstance().getUserProfile().getCredits() < 200L) {
            showToast(String.format(getString(R.string.upgrade_group_score_err), 200));
        } else {
            if (group.getCapacity() >= 150) {
                showToast(String.format(getString(R.string.upgrade_group_err), 150));
            } else {
                // The message is formatted with 200 and 20, and 20 is also the addCnt that
                // doUpgrade sends.
                String msg = String.format(getString(R.string.upgrade_group_toast), 200, 20);
                new DialogBuilder(this)
                        .setTitle(R.string.dialog_title)
                        .setMessage(msg)
                        .setPositiveButton(R.string.upgrade, new GroupInformationUpgradeListener(this))
                        .setNegativeButton(R.string.cancel, new GroupInformationCancelListenerAlt(this))
                        .show();
            }
        }
    }

    /**
     * Not called within this class. It dispatches any pending holder, then sends uid, group id and
     * addCnt 20, with the answer going to GroupInformationUpgradeCallback.
     */
    final void doUpgrade() {
        showLoading();
        if (httpTask != null) {
            httpTask.dispatch(true);
        }

        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("grpId", group.getGroupId());
        params.put("addCnt", 20);

        String url = "http://server.example/appservice/group/upgrade_group";
        httpTask = ApiRequest.request(this, ApiResponse.class, url, params, true, true,
                new GroupInformationUpgradeCallback(this), true);
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogWrapper(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(R.string.progress);
        loadingDialog.show();
    }

    final void runWhenConnected() {
        postSafely(new GroupInformationDismissRunnable(this));
    }

    private void loadGroupDetail()
    {
        // The group is needed for its id. Without a login the user is only redirected, and nothing
        // on screen changes. The answer goes to GroupInformationLoadCallback rather than to this
        // activity.
        if (group != null)
        {
            if (!AppState.getInstance().isLoggedIn())
            {
                ApiRequest.redirectToLogin(activity);
            }
            else
            {
                if (httpTask != null)
                    httpTask.dispatch(true);

                RequestParams params = new RequestParams();
                params.put("uid", userId);
                params.put("grpId", group.getGroupId());
                String url = "http://server.example/appservice/group/get_detail_info";
                httpTask = ApiRequest.request(activity, Group.class, url, params, true, true,
                        new GroupInformationLoadCallback(this), true, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Every OK result first clears dataChanged, and only codes 107, 109 and 113 set it
            // again, so an OK result with any other code discards an earlier change. Code 107 also
            // copies the returned "value" into the group's notice and redisplays it.
            dataChanged = false;
            if (requestCode == 107) {
                dataChanged = true;
                String notice = data.getStringExtra("value");
                if (notice != null && group != null) {
                    group.setNotice(notice);
                    showNotice();
                }
            }
            else if (requestCode == 109) {
                dataChanged = true;
            }
            else if (requestCode == 113) {
                dataChanged = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only a recorded change returns RESULT_OK; otherwise no result is set, which Android
        // reports to the caller as RESULT_CANCELED, so the caller does not reload.
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.group_information_notice_layout:
                // The notice editor gets the group and type 0, and its OK result comes back under
                // code 107.
                Intent intent0 = new Intent(activity, GroupModifyDataActivity.class);
                intent0.putExtra("key_group", group);
                intent0.putExtra("type", 0);
                startActivityForResult(intent0, 107);
                break;
            case R.id.group_information_members:
                UiHelper.openGroupMembers(this, group);
                break;
            case R.id.group_information_edit_data:
                Intent intent1 = new Intent(this, GroupDataActivity.class);
                intent1.putExtra("key_group", group);
                // Data editing reports back under code 113.
                startActivityForResult(intent1, 113);
                break;
            case R.id.group_information_upgrade_layout:
                upgradeGroup();
                break;
            case R.id.group_information_btn:
                showExitDialog();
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
        // Events for other groups, or before a group exists, are ignored; matching member and
        // notice changes reload from the server.
        if (group != null && groupId == group.getGroupId()) {
            loadGroupDetail();
        }
    }

    @Override
    public void onGroupMove(long groupId) {
        // A move of this group closes the screen.
        if (group != null && groupId == group.getGroupId()) {
            finish();
        }
    }

    @Override
    public void onGroupNoticeUpdate(long groupId) {
        if (group != null && groupId == group.getGroupId()) {
            loadGroupDetail();
        }
    }

    @Override
    public void onGroupUpdate(long groupId) {
        if (group != null && groupId == group.getGroupId())
            loadGroupDetail();
    }
}
