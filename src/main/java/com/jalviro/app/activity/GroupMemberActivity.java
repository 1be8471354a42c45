/*
 * Shows a group's member list and lets the owner or admins manage members. onCreate reads the
 * Group extra and the current uid, then builds the views with the list hidden; onPostCreate starts
 * loadMembers, whose result comes back through onSuccess2 or onFailure. onMembersLoaded fills the
 * adapter, and updateAdminState then decides whether the invite menu appears. Tapping a row builds
 * menuItems from the caller's role and shows a SingleChoiceDialog; the choice returns through
 * onProgress, which matches its text to setAdmin, cancelAdmin, confirmRemove or a profile view.
 * Pushed member updates trigger a silent reload, and memberRemoved makes onBackPressed report
 * removals to the caller.
 */
package com.jalviro.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.ProgressCallback;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.GroupMembers;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.SingleChoiceDialog;
import com.jalviro.qmqzzs.widget.adapter.GroupMemberAdapter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnGroupUpdateListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serves as its own click, dialog-choice, request and group-update callback, so all of these paths
 * share the fields below.
 */
public class GroupMemberActivity extends ConnectActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ProgressCallback,
		ApiRequest.ApiCallback, OnGroupUpdateListener {

	private StickyListHeadersListView memberListView;
	private View searchLayout;

	/**
	 * Null when the intent has no key_group extra; its members are replaced in place after each
	 * successful load.
	 */
	Group group;
	private UserInfo selectedMember;
	/**
	 * Set only by updateAdminState, from whether the loaded member list contains currentUid.
	 */
	private Boolean isAdmin;

	private LoadTipFailedLayout loadTipLayout;
	/**
	 * Holds the latest request started here; loadMembers calls dispatch(true) on the previous one
	 * before it replaces it.
	 */
	private WeakCallbackHolder requestTask;
	private Dialog searchDialog;
	/**
	 * Zero when the user is not logged in or no profile is loaded.
	 */
	private long currentUid;
	private SingleChoiceDialog actionDialog;
	/**
	 * Option labels in the order the dialog shows them; onProgress maps the chosen index back
	 * through these strings, so both places must use the same resource texts.
	 */
	private ArrayList<String> menuItems = new ArrayList<String>();
	GroupMemberAdapter adapter;
	private boolean showInviteMenu = false;

	ProgressDialogWrapper progressDialog;
	/**
	 * Cleared when a removal request starts; when it is true on back press, the caller gets
	 * RESULT_OK and the group's members are pushed through GroupInfoLoader.
	 */
	boolean memberRemoved = false;

	final void refreshMembers() {
		postSafely(new GroupMemberDismissRunnable(this));
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogWrapper(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(R.string.progress);
		progressDialog.show();
	}

	private void setAdmin(final UserInfo userProfile) {
		if (group == null || userProfile == null) {
			return;
		}

		showProgress();
		RequestParams params = new RequestParams();
		// The owner's uid is sent as uid, or 0 when the list has no main user; type 1 asks the
		// same endpoint that cancelAdmin uses to grant the role.
		params.put("uid", group.getMembers().getMainUser() == null ? 0 : group.getMembers().getMainUser().getUid());
		params.put("grpId", group.getGroupId());
		params.put("toUid", userProfile.getUid());
		params.put("type", 1);
		requestTask = ApiRequest.request(this, ApiResponse.class,
				"http://service.groupchat.example/appservice/gmember/set_admin", params, true, true,
				new SetManagerCallback(this, userProfile), true);

	}

	private void cancelAdmin(final UserInfo userProfile) {
		if (group == null || userProfile == null) {
			return;
		}

		showProgress();
		RequestParams params = new RequestParams();
		// Same parameters as setAdmin except type, so one endpoint serves both directions.
		params.put("uid", group.getMembers().getMainUser() == null ? 0 : group.getMembers().getMainUser().getUid());
		params.put("grpId", group.getGroupId());
		params.put("toUid", userProfile.getUid());
		params.put("type", 0); // 0表示取消
		requestTask = ApiRequest.request(this, ApiResponse.class,
				"http://service.groupchat.example/appservice/gmember/set_admin", params, true, true,
				new CancelManagerCallback(this, userProfile), true);
	}

	/**
	 * Removal goes ahead only through RemoveMemberConfirmListener, which receives the member;
	 * cancelling leaves the list unchanged.
	 */
	private void confirmRemove(final UserInfo selectedMember) {
		new DialogBuilder(this).setTitle(R.string.dialog_title).setMessage(R.string.remove_group_member_is_true)
				.setPositiveButton(R.string.confirm, new RemoveMemberConfirmListener(this, selectedMember))
				.setNegativeButton(R.string.cancel, new CancelClickListener2(this)).show();
	}

	void removeMember(final UserInfo selectedMember) {
		if (group == null || selectedMember == null) {
			return;
		}

		showProgress();
		memberRemoved = false;
		RequestParams params = new RequestParams();
		// Unlike setAdmin and cancelAdmin, this sends the acting user's own uid rather than the
		// owner's.
		params.put("uid", currentUid);
		params.put("grpId", group.getGroupId());
		params.put("toUid", selectedMember.getUid());
		requestTask = ApiRequest.request(this, ApiResponse.class,
				"http://service.groupchat.example/appservice/gmember/remove_member", params, true, true,
				new RemoveMemberCallback(this, selectedMember), true);
	}

	private void readIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		Serializable serializable = intent.getSerializableExtra("key_group");
		group = serializable == null ? null : (Group) serializable;
		currentUid = (AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null) ? AppState
				.getInstance().getUserProfile().getUid() : 0;
	}

	private void initViews() {
		loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.group_member_layout_load_failed);
		loadTipLayout.setFailedText(R.string.load_failed_and_restart);
		loadTipLayout.setRestartOnClickListener(this);
		// The list and search row stay hidden until onMembersLoaded makes them visible, and that
		// method sets this same state 2 after a good load.
		loadTipLayout.setState(2);

		searchLayout = findViewById(R.id.group_member_layout_search);
		searchLayout.setOnClickListener(this);
		TextView editSearch = (TextView) findViewById(R.id.edit_search);
		editSearch.setHint(R.string.group_member_search_hint);
		editSearch.setOnClickListener(this);

		memberListView = (StickyListHeadersListView) findViewById(R.id.group_member_listView);
		memberListView.setOnItemLongClickListener(this);
		memberListView.setOnItemClickListener(this);
		setListVisibility(View.GONE);
	}

	private void setListVisibility(int visibility) {
		if (searchLayout != null)
			searchLayout.setVisibility(visibility);

		if (memberListView != null)
			memberListView.setVisibility(visibility);
	}

	private void loadMembers(boolean showLoading) {
		// Without a login no request is sent; the failed layout shows the not-logged-in text, and
		// its restart button calls loadMembers(true) again through onClick.
		if (!AppState.getInstance().isLoggedIn()) {
			ApiRequest.notifyLoginExpired(activity);
			loadTipLayout.setFailedText(R.string.not_login_tip);
			loadTipLayout.setState(1);
			return;
		}

		// Restores the generic failure text, which an earlier not-logged-in attempt may have
		// replaced.
		loadTipLayout.setFailedText(R.string.load_failed_and_restart);
		if (requestTask != null) {
			requestTask.dispatch(true);
		}
		// Silent reloads from onGroupMemberUpdate pass false, so the current list stays on screen
		// while the request runs.
		if (showLoading) {
			loadTipLayout.setState(0);
		}

		RequestParams params = new RequestParams();
		params.put("uid", currentUid);
		params.put("grpId", group.getGroupId());
		requestTask = ApiRequest.request(activity, GroupMembers.class,
				"http://service.groupchat.example/appservice/gmember/get_group_members", params, true, true, this,
				true, false);

	}

	/**
	 * Shared by the first load, the restart button and pushed updates; each call replaces the
	 * group's members and builds a fresh adapter.
	 */
	public void onMembersLoaded(GroupMembers membersObj) {
		if (membersObj == null) {
			loadTipLayout.setState(1);
			return;
		}
		loadTipLayout.setState(2);

		try {
			group.setMembers(membersObj);
			setListVisibility(View.VISIBLE);
			adapter = new GroupMemberAdapter(this, group.getMembers());
			memberListView.setAdapter(adapter);
			// Must follow setMembers, because the admin and invite state are derived from the new
			// member list.
			updateAdminState();
		} catch (Exception e) {
			LoggerFactory.getInstance().log("forum_app", "GroupMemberActivity groupMember onSuccess(...) result err|"+e.toString(), e);
		}

	}

	/**
	 * Lazily creates the one dialog that showSearchDialog and hideSearchDialog toggle; touches
	 * outside it do not close it.
	 */
	private Dialog getProgressDialog() {
		if (searchDialog == null) {
			searchDialog = new Dialog(activity, R.style.dialog);
			searchDialog.setCanceledOnTouchOutside(false);
		}
		return searchDialog;
	}

	/**
	 * Undoes showSearchDialog: the search row returns to wrap-content height with the same side
	 * margins, and the action bar reappears.
	 */
	private void hideSearchDialog() {
		getProgressDialog().dismiss();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = activity.getResources().getDimensionPixelSize(R.dimen.padding_10_px);
		layoutParams.setMargins(margin, 0, margin, 0);
		searchLayout.setLayoutParams(layoutParams);
		activity.getSupportActionBar().show();
	}

	private void showSearchDialog() {
		getProgressDialog().show();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ActionBarHelper.getActionBarHeight());
		int margin = activity.getResources().getDimensionPixelSize(R.dimen.padding_10_px);
		layoutParams.setMargins(margin, 0, margin, 0);
		searchLayout.setLayoutParams(layoutParams);
		activity.getSupportActionBar().hide(new GroupMemberAddListener(this));
	}

	@Override
	public void onBackPressed() {
		SystemUtils.hideKeyboard(activity);
		// Removals are reported only on back navigation; the group fields other than members are
		// passed as empty strings or nulls.
		if (memberRemoved) {
			setResult(Activity.RESULT_OK);
			GroupInfoLoader.updateGroup(group.getGroupId(), "", null, "", null, null,
					group.getMembers());
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_load_failed:
			loadMembers(true);
			break;
		case R.id.group_member_layout_search:
		case R.id.edit_search:
			if (group != null) {
				showSearchDialog();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmember);

		readIntentData();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (connectManager != null) {
			connectManager.unRegisterOnGroupUpdateListener(this);
		}
	}

	@Override
	public void onGroupMemberUpdate(long groupId, boolean isRemove, long[] members) {
		// Reloads only for this group; isRemove and the member ids are ignored because the full
		// list is fetched again.
		if (group != null && groupId == group.getGroupId()) {
			loadMembers(false);
		}
	}

	@Override
	public void onGroupMove(long groupId) {
	}

	@Override
	public void onGroupNoticeUpdate(long groupId) {
	}

	@Override
	public void onGroupUpdate(long groupId) {
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Rows open actions only when isAdmin is true and the position maps to a member.
		if (isAdmin && adapter != null && adapter.getMember(position) != null) {
			selectedMember = adapter.getMember(position);
			// Tapping one's own row opens the profile instead of a menu.
			if (selectedMember.getUid() == currentUid) {
				UiHelper.openUserProfile(activity, selectedMember.getUid());
				return;
			}
			menuItems.clear();
			// The owner can demote an admin, or promote a plain member while fewer than 3 admins
			// exist; for example, with 3 admins a plain member's menu holds only
			// select_dialog_three and select_dialog_four.
			if (group.getMembers().isMainUserId(currentUid)) {
				if (group.getMembers().isAdmin(selectedMember)) {
					menuItems.add(getString(R.string.select_dialog_two));
				} else if (group.getMembers().isMember(selectedMember)) {
					if (group.getMembers().getAdmins().size() < 3) {
						menuItems.add(getString(R.string.select_dialog_one));
					}
				}

				menuItems.add(getString(R.string.select_dialog_three));
				menuItems.add(getString(R.string.select_dialog_four));
				actionDialog = new SingleChoiceDialog(activity, menuItems, this);
				actionDialog.show();
			} else if (group.getMembers().isAdminId(currentUid)) {
				if (group.getMembers().isMember(selectedMember)) {
					menuItems.add(getString(R.string.select_dialog_three));
					menuItems.add(getString(R.string.select_dialog_four));
					actionDialog = new SingleChoiceDialog(activity, menuItems, this);
					actionDialog.show();
				} else {
					UiHelper.openUserProfile(activity, selectedMember.getUid());
				}

			} else if (group.getMembers().isMemberId(currentUid)) {
				UiHelper.openUserProfile(activity, selectedMember.getUid());
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		// Returning true consumes the long press, so it does not also trigger onItemClick.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		if (item.getItemId() == R.id.btn_invite_friends && group != null) {
			UmengHelper.onEvent(activity, "Click_invite");
			Intent inviteFriendsActivity = new Intent(GroupMemberActivity.this, FriendsListActivity.class);
			inviteFriendsActivity.putExtra("key_group", group);
			startActivity(inviteFriendsActivity);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		loadMembers(true);
	}

	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The invite item is added only when updateAdminState allowed it; invalidateOptionsMenu
		// there makes this method run again.
		if (showInviteMenu) {
			menu.clear();
			menu.add(R.string.invite_friends_to_join).setItemId(R.id.btn_invite_friends).setIcon(R.drawable.plus)
					.setShowAsAction(2);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming collapses any open search back to the normal row; searchLayout is null only
		// before initViews.
		if (searchLayout != null) {
			hideSearchDialog();
		}
	}

	/* 更新 */
	final void updateAdminState() {
		if (group == null) {
			showInviteMenu = false;
		} else {
			isAdmin = group.getMembers().containsUserId(currentUid);
			// Invitations show only for admins while the count is below capacity, for example 49
			// of 50 shows the button and 50 of 50 hides it.
			showInviteMenu = isAdmin && group.getCount() < group.getCapacity();
		}
		invalidateOptionsMenu();
	}

	@Override
	public void onFailure(int statusCode, String errorMessage, ApiResponse errorResponse, Throwable e) {
		// A load failure also hides the invite menu from the next menu rebuild.
		loadTipLayout.setState(1);
		showInviteMenu = false;
	}

	@Override
	public void onSuccess2(BaseModel baseModel) {
		onMembersLoaded((GroupMembers) baseModel);
	}

	@Override
	protected void bindConnectManager(ConnectManager connectManager) {
		super.bindConnectManager(connectManager);
		// Registration waits until the manager is bound; onDestroy removes it again.
		connectManager.registerOnGroupUpdateListener(this);
	}

	@Override
	public void onProgress(int index) {
		if (menuItems.size() == 0 && index >= menuItems.size()) {
			return;
		}
		String select_dialog = menuItems.get(index);
		// Choices are identified by comparing label text, so the order used in onItemClick does
		// not affect which action runs.
		if (select_dialog.equals(getString(R.string.select_dialog_one))) {
			UmengHelper.onEvent(activity, "Click_set_admin");
			setAdmin(selectedMember);
		} else if (select_dialog.equals(getString(R.string.select_dialog_two))) {
			UmengHelper.onEvent(activity, "Click_cancel_admin");
			cancelAdmin(selectedMember);
		} else if (select_dialog.equals(getString(R.string.select_dialog_three))) {
			UmengHelper.onEvent(activity, "Click_remove");
			confirmRemove(selectedMember);
		} else if (select_dialog.equals(getString(R.string.select_dialog_four))) {
			if (selectedMember != null) {
				UiHelper.openUserProfile(activity, selectedMember.getUid());
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK for request code 112 with data updates the list; the returned group's
		// members replace the current ones and the existing adapter is refreshed.
		if (resultCode == Activity.RESULT_OK && requestCode == 112) {
			if (data != null) {
				Group changeFriendInGroup = (Group) data.getSerializableExtra("key_group");
				if (group != null) {
					group.setMembers(changeFriendInGroup.getMembers());
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
