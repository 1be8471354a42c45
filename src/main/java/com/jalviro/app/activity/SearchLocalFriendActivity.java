/*
 * Searches the user's local friends, fans and idols, or one group's members, by uid digits or
 * nickname, and acts on a tapped result. Every query interrupts the previous
 * LocalFriendSearchThread and starts a new one. In click type 1 the thread filters the group
 * members and posts them. Otherwise it submits the three contact lists to the shared executor,
 * each matched into its own result list. A tap opens a profile, invites the user in type 2, or in
 * type 1 shows a role-dependent action dialog. The chosen dialog index returns through onProgress
 * and is turned into a service call that shows a progress dialog.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.widget.SearchView;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.ProgressCallback;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.SocialConnector;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.SingleChoiceDialog;
import com.jalviro.qmqzzs.widget.adapter.SearchFriendAdapter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchLocalFriendActivity extends ConnectActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener, SearchView.OnQueryTextListener,
		SearchView.OnCloseListener,
		ProgressCallback {

	View contentLayout;
	SearchFriendAdapter friendAdapter;
	StickyListHeadersListView friendListView;
	View tipView;
	private long myUid;
	Group group;
	/**
	 * Taken from the "click_type" extra: 1 enables member management, 2 enables inviting, and any
	 * other value only opens profiles.
	 */
	private int clickType = 0;
	private SingleChoiceDialog actionDialog;
	private ProgressDialogWrapper progressDialog;
	/**
	 * Remembered between showing the action dialog and handling its choice in onProgress.
	 */
	private long selectedUid;
	/**
	 * Labels in the order they are shown, so a dialog index can be mapped back to its label.
	 */
	private ArrayList dialogItems = new ArrayList();
	private LocalFriendSearchThread searchThread;
	/**
	 * Shared by every search thread and replaced by getExecutor once it has been shut down.
	 */
	protected ExecutorService executor;

	/**
	 * One instance per query, holding the query, a result list per contact source and a cancelled
	 * flag set by interrupt.
	 */
	class LocalFriendSearchThread extends Thread {
		final SearchLocalFriendActivity outer = SearchLocalFriendActivity.this;
		AtomicInteger pendingCount = new AtomicInteger(0);
		List friendResults = new ArrayList();
		List fanResults = new ArrayList();
		List idolResults = new ArrayList();
		CharSequence query;
		private boolean cancelled = false;

		public LocalFriendSearchThread(CharSequence query) {
			this.query = query;
		}

		/**
		 * Returns matching uids, not users, and removes null entries from the list it is given. A
		 * digits-only query is matched against the uid text, and any query falls back to a
		 * case-insensitive nickname match. Query "12" matches uid 51234, and query "an" matches
		 * "Annie". An exception is logged and whatever matched so far is returned.
		 */
		private List filterFriends(List friends) {
			List filtered = new ArrayList();

			try {
				Iterator iter = friends.iterator();

				while (iter.hasNext()) {
					UserInfo user = (UserInfo) iter.next();
					if (user == null) {
						iter.remove();
					} else {
						String uidStr = String.valueOf(user.getUid());
						// Match by uid
						if (StringUtils.isDigits(query) && uidStr.contains(query)) {
							filtered.add(user.getUid());
						} else if (user.getNickName().toLowerCase().contains(query.toString().toLowerCase())) {
							filtered.add(user.getUid());
						}
					}
				}
			} catch (Exception e) {
				LoggerFactory.getInstance().error("forum_app", "SearchThread localFriend search(...) err|" + e.toString(), e);
			}

			return filtered;
		}

		/**
		 * Shuts down the shared pool, then posts the results only when this thread was neither
		 * interrupted nor cancelled.
		 */
		final void finishSearch() {
			// Shutdown executor
			try {
				if (executor != null) {
					executor.shutdownNow();
				}
			} catch (Exception e) {
				// ignore
			}

			if (!this.isInterrupted() && !cancelled) {
				postSafely(new SearchResultShowRunnable(this));
			}
		}

		/**
		 * Works like filterFriends, but the nicknames come from UserCache. A uid with no cached
		 * user triggers loadUserInfo and stays unmatched in this pass.
		 */
		final void collectMatches(List uids, List results) {
			try {
				Iterator iter = uids.iterator();

				while (iter.hasNext()) {
					Long uid = (Long) iter.next();
					if (uid == null) {
						iter.remove();
					} else {
						// Match by uid
						if (StringUtils.isDigits(query) && uid.toString().contains(query)) {
							results.add(uid);
						} else {
							// Match by nickname
							UserInfo targetUser = UserCache.getCachedUser(uid.longValue());
							if (targetUser != null) {
								if (targetUser.getNickName().toLowerCase().contains(query.toString().toLowerCase())) {
									results.add(uid);
								}
							} else {
								SocialConnector.getSharedListener().loadUserInfo(uid.longValue());
							}
						}
					}
				}
			} catch (Exception e) {
				LoggerFactory.getInstance().error("forum_app", "SearchThread localFriend search(...) err|" + e.toString(), e);
			}
		}

		/**
		 * Each contact list is matched as a separate task on the pool.
		 */
		private void submitCollect(List uids, List results) {
			getExecutor().submit(new SearchPartDoneRunnable(this, uids, results));
		}

		/**
		 * Sets cancelled and shuts down the shared pool, so queued parts stop and a stale search
		 * posts nothing.
		 */
		@Override
		public void interrupt() {
			super.interrupt();
			cancelled = true;
			// Shutdown executor
			try {
				if (executor != null) {
					executor.shutdownNow();
				}
			} catch (Exception e) {
				// ignore
			}
		}

		@Override
		public void run() {
			// Reset at the start because interrupt may already have set it.
			cancelled = false;
			switch (clickType) {
				case 1:
					if (group != null) {
						List filteredMembers = filterFriends(group.getMembers().getAllUsers());
						// Results are posted to the UI only if no newer query cancelled this one.
						if (!isInterrupted() && !cancelled) {
							postSafely(new SearchResultUpdateRunnable(this, filteredMembers));
						}
					}
					break;

				default:
					pendingCount.set(0);
					// Without a bound connection manager the search ends with no results.
					if (connectManager == null) {
						return;
					}
					try {
						submitCollect(connectManager.getFriendsList(), friendResults);
						submitCollect(connectManager.getFansList(), fanResults);
						submitCollect(connectManager.getIdolsList(), idolResults);
					} catch (Exception e) {
						// If reading a list fails, finishSearch still runs and posts the results
						// unless the search was cancelled.
						finishSearch();
					}
					break;
			}
		}
	}

	@Override
	public void finish() {
		super.doFinish(false);
	}

	private ExecutorService getExecutor() {
		// A fresh pool is needed after interrupt or finishSearch has shut down the old one.
		if (executor == null || executor.isShutdown() || executor.isTerminated()) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	@Override
	protected void bindConnectManager(ConnectManager manager) {
		super.bindConnectManager(manager);
		// Binding a new manager clears the shown results, since they came from the old data.
		resetResults();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_local_friend);

		Intent intent = getIntent();
		if (intent != null) {
			Serializable serial = intent.getSerializableExtra("key_group");
			// The group and click type are optional, with click type defaulting to 0.
			group = serial == null ? null : (Group) serial;
			clickType = intent.getIntExtra("click_type", 0);
		}
		// myUid is 0 when no profile is loaded.
		myUid = AppState.getInstance().getUserProfile() != null ? AppState.getInstance().getUserProfile().getUid() : 0L;
		initViews();
	}

	private void initViews() {
		tipView = findViewById(R.id.img_tip);
		contentLayout = findViewById(R.id.layout_content);
		findViewById(R.id.layout).setOnClickListener(this);
		friendListView = (StickyListHeadersListView) findViewById(R.id.listView_friend);
		friendListView.setOnItemClickListener(this);

		boolean flag;
		// The adapter receives true when no group was passed.
		if (group == null) {
			flag = true;
		} else {
			flag = false;
		}

		friendAdapter = new SearchFriendAdapter(activity, flag);
		friendListView.setAdapter(friendAdapter);
		actionBar.setDisplayShowCustomEnabled(true);
		SearchView searchView = new SearchView(activity);
		searchView.setQueryHint(getString(R.string.search_local_tip));
		searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Opened expanded at once, so the user can type straight away.
		searchView.setIconified(false);
		searchView.setIconifiedByDefault(true);
		searchView.setOnCloseListener(this);
		searchView.setOnQueryTextListener(this);
		// The search view fills the whole custom area of the action bar.
		actionBar.setCustomView(searchView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting on destroy shuts down the pool and stops a late post to a destroyed screen.
		if (searchThread != null) {
			try {
				searchThread.interrupt();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean isHandled = false;
		if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			startSearch(v.getText(), true);
			isHandled = true;
		}
		return isHandled;
	}

	private void startSearch(CharSequence query, boolean forceEmpty) {
		// Any running search is cancelled before the new query is looked at.
		if (searchThread != null) {
			searchThread.interrupt();
		}
		// An empty query clears the results; the toast appears only for a keyboard search action.
		if (StringUtils.isEmpty(query)) {
			resetResults();
			if (forceEmpty) {
				showToast(R.string.search_is_null_tip);
			}
		} else {
			if (friendAdapter.getCount() == 0 && searchThread != null && searchThread.isAlive()) {
				searchThread.interrupt();
			}
			// onQueryTextChange also lands here, so each text change starts a new thread.
			searchThread = new LocalFriendSearchThread(query);
			searchThread.start();
		}
	}

	private void resetResults() {
		contentLayout.setVisibility(View.GONE);
		friendAdapter.clearAll();
	}

	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		startSearch(query, false);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		startSearch(query, false);
		return true;
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public boolean onClose() {
		// Closing the search view behaves like pressing back.
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		// In manage mode the group is returned to the caller with result code -1.
		if (group != null && clickType == 1) {
			Intent intent = new Intent();
			intent.putExtra("key_group", group);
			this.setResult(-1, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView parent, View itemView, int position, long id) {
		long uid = friendAdapter.getUserId(position);
		// Type 1 with a group manages the member, type 2 with a group invites, and every other
		// case opens the profile.
		switch (clickType) {
			case 1:
				if (group != null) {
					handleMemberClick(uid);
					return;
				} else {
					UiHelper.openUserProfile(activity, uid);
					return;
				}

			case 2:
				if (group != null) {
					inviteMember(uid);
					return;
				} else {
					UiHelper.openUserProfile(activity, uid);
					return;
				}

			default:
				UiHelper.openUserProfile(activity, uid);
				return;
		}
	}

	private void handleMemberClick(long clickedUid) {
		selectedUid = clickedUid;
		// Tapping yourself always opens your own profile.
		if (clickedUid == myUid) {
			UiHelper.openUserProfile(activity, clickedUid);
		} else {
			dialogItems.clear();
			// If current user is super admin
			if (group.getMembers().isMainUserId(myUid)) {
				if (group.getMembers().isAdminId(clickedUid)) {
					dialogItems.add(getString(R.string.select_dialog_two));
				} else if (group.getMembers().isMemberId(clickedUid)
						&& group.getMembers().getAdmins().size() < 3) {
					dialogItems.add(getString(R.string.select_dialog_one));
				}
				dialogItems.add(getString(R.string.select_dialog_three));
				dialogItems.add(getString(R.string.select_dialog_four));
				actionDialog = new SingleChoiceDialog(activity, dialogItems, this);
				actionDialog.show();
			} else if (group.getMembers().isAdminId(myUid)) {
				// Current user is admin, but target is not admin
				if (group.getMembers().isMemberId(selectedUid)) {
					dialogItems.add(getString(R.string.select_dialog_three));
					dialogItems.add(getString(R.string.select_dialog_four));
					actionDialog = new SingleChoiceDialog(activity, dialogItems, this);
					actionDialog.show();
				} else {
					UiHelper.openUserProfile(activity, selectedUid);
				}
			} else if (group.getMembers().isMemberId(myUid)) {
				UiHelper.openUserProfile(activity, clickedUid);
			}
		}
	}

	private void setAdmin(long targetUid) {
		if (group != null && targetUid != 0) {
			showProgress(R.string.progress);
			RequestParams params = new RequestParams();
			// The request sends the owner's uid, or 0 when there is no owner, and type 1 to grant
			// admin.
			params.put("uid", group.getMembers().getMainUser() != null ? group.getMembers().getMainUser().getUid() : 0L);
			params.put("grpId", group.getGroupId());
			params.put("toUid", targetUid);
			params.put("type", 1);
			ApiRequest.request(this, ApiResponse.class, "http://api.service.example/appservice/gmember/set_admin", params, true, true, new SetAdminCallback(this, targetUid), true);
		}
	}

	void removeMember(long targetUid) {
		if (group != null && targetUid != 0) {
			showProgress(R.string.progress);
			RequestParams params = new RequestParams();
			// Unlike the admin calls, removal sends the current user's uid.
			params.put("uid", myUid);
			params.put("grpId", group.getGroupId());
			params.put("toUid", targetUid);
			ApiRequest.request(this, ApiResponse.class, "http://api.service.example/appservice/gmember/remove_member", params, true, true, new RemoveFriendCallback(this, targetUid), true);
		}
	}

	private void unsetAdmin(long targetUid) {
		if (group != null && targetUid != 0) {
			showProgress(R.string.progress);
			RequestParams params = new RequestParams();
			// Same endpoint as setAdmin, with type 0 to revoke admin.
			params.put("uid", group.getMembers().getMainUser() != null ? group.getMembers().getMainUser().getUid() : 0L);
			params.put("grpId", group.getGroupId());
			params.put("toUid", targetUid);
			params.put("type", 0);
			ApiRequest.request(this, ApiResponse.class, "http://api.service.example/appservice/gmember/set_admin", params, true, true, new CancelAdminCallback(this, targetUid), true);
		}
	}

	private void confirmRemoveMember(long targetUid) {
		// Removal runs only after the positive button of this dialog, which carries the target
		// uid.
		new DialogBuilder(this).setTitle(R.string.dialog_title).setMessage(R.string.remove_group_member_is_true).setPositiveButton(R.string.confirm, new RemoveFriendClickListener(this, targetUid)).setNegativeButton(R.string.cancel, new CancelClickListener3(this)).show();
	}

	private void inviteMember(long targetUid) {
		// Inviting yourself is skipped; the caller has already checked that the group is non-null.
		if (targetUid != myUid) {
			showProgress(R.string.progress);
			RequestParams params = new RequestParams();
			params.put("uid", myUid);
			params.put("grpId", group.getGroupId());
			params.put("toUid", targetUid);
			ApiRequest.request(this, ApiResponse.class, "http://api.service.example/appservice/gmember/invite_user_apply_join", params, true, true, new InviteFriendCallback(this), true);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (dialogItems.size() == 0 && progress >= dialogItems.size()) {
			return;
		}
		// The index is mapped back to its label, so each action is chosen by label text, not by
		// position.
		String action = (String) dialogItems.get(progress);

		if (action.equals(getString(R.string.select_dialog_one))) {
			setAdmin(selectedUid);
		} else if (action.equals(getString(R.string.select_dialog_two))) {
			unsetAdmin(selectedUid);
		} else if (action.equals(getString(R.string.select_dialog_three))) {
			confirmRemoveMember(selectedUid);
		} else if (action.equals(getString(R.string.select_dialog_four)) && selectedUid != 0) {
			UiHelper.openUserProfile(activity, selectedUid);
		}
	}

	private void showProgress(int message) {
		// Created lazily, made non-cancelable, and reused by every request.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogWrapper(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}
}
