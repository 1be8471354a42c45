/*
 * Shows the signed-in user's friends as a lettered list with a side index bar. When the launching
 * intent carries a group, the screen instead becomes an invite picker: it hides friends who are
 * already members and sends an invite request when a row is tapped. Binding the connect manager
 * registers the relation and user-info listeners and posts a delayed load task. Loaded users are
 * kept in the shared synchronized friends list, and refreshList filters, sorts and shows that
 * list. Change events later remove entries or reload users. initViews must run in onCreate before
 * any refresh, because refreshList uses the list view and the load-failed layout.
 */
package com.jalviro.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.Session;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.pinyin.PinyinHelper;
import com.jalviro.qmqzzs.utils.sort.SpecialTagComparator;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.adapter.FriendAdapter;
import com.jalviro.qmqzzs.widget.sortview.SideBar;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnRelationListChangeListener;
import com.alnevio.online.interfaces.OnUserInfoChangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FriendsListActivity extends ConnectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener, OnRelationListChangeListener, OnUserInfoChangeListener {
	private View searchLayout;
	private ListView listView;
	/** 加载失败提示布局 **/
	private LoadTipFailedLayout loadFailedLayout;

	/** 朋友列表 **/
	List friends = Collections.synchronizedList(new ArrayList());

	/**
	 * Ordering for the friends list. It is created in initViews and recreated lazily by
	 * refreshList if it is missing.
	 */
	private SpecialTagComparator comparator;
	private FriendAdapter adapter;

	private ProgressDialogWrapper dlgLoading;
	private Dialog searchDialog;

	/**
	 * Uid of the logged-in profile, or 0 when there is no profile; sent as the inviting user in
	 * inviteUser.
	 */
	private long currentUserId;
	/**
	 * Non-null switches the screen into invite mode, which changes the title, menu, filtering and
	 * tap behaviour.
	 */
	Group group;
	/**
	 * Most recent background user-info loader; loadUserInfos interrupts it before starting a
	 * replacement.
	 */
	private Thread loadThread;
	/** 显示进度框 **/
	private void showProgress(int res) {
		// Created once and reused; it cannot be cancelled, so it stays up until
		// dismissProgressDialog is called.
		if (dlgLoading == null) {
			dlgLoading = new ProgressDialogWrapper(this);
			dlgLoading.setCancelable(false);
		}
		dlgLoading.setMessage(res);
		dlgLoading.show();
	}

	@Override
	protected void bindConnectManager(ConnectManager connectManager) {
		super.bindConnectManager(connectManager);
		connectManager.registerOnFriendListChangeListener(this);
		connectManager.registerOnUserInfoChangeListener(this);
		// Listeners are registered before the load task is posted 500 ms later, so change events
		// are not missed while the first load runs.
		handler.postDelayed(new FriendsListLoadRunnable(this, connectManager), 500L);
	}

	/** 邀请好友 */
	private void inviteUser(long uid) {
		this.showProgress(R.string.progress);

		RequestParams params = new RequestParams();
		params.put("uid", this.currentUserId);
		params.put("grpId", this.group.getGroupId());
		params.put("toUid", uid);
		ApiRequest.request(this, ApiResponse.class,
				"http://service.example/appservice/gmember/invite_user_apply_join", params, true, true,
				new FriendsInviteCallback(this), true);
	}

	/** 隐藏进度框 **/
	final void dismissProgressDialog() {
		if (this.dlgLoading != null)
			this.dlgLoading.dismiss();
	}

	/**
	 * Wraps a user in a Session whose token is the upper-cased first pinyin letter of the display
	 * name. For example, pinyin "zhang" gives "Z". Anything outside A–Z, or empty pinyin, gives
	 * "#". When the nickname is empty, the uid as text is used as the name. A null user yields
	 * null.
	 */
	Session createItem(UserInfo userInfo) {
		if (userInfo == null) return null;
		Session session = new Session();
		session.setUser(userInfo);

		String name = StringUtils.isEmpty(userInfo.getNickName()) ? userInfo.getUid() + "" : userInfo.getNickName();
		String pinyin = PinyinHelper.toPinyin(name);
		if (TextUtils.isEmpty(pinyin)) {
			session.setToken("#");
		}
		else {
			String upper = pinyin.substring(0, 1).toUpperCase();
			if (upper.matches("[A-Z]"))
				session.setToken(upper);
			else {
				session.setToken("#");
			}
		}
		return session;
	}

	/**
	 * Removal drops only the first session with that uid and refreshes the adapter. An add with
	 * uid 0 reloads every friend uid known to the connect manager. Any other uid fetches just that
	 * user through UserCache.
	 */
	void updateFriend(boolean add, long uid) {
		if (!add) {
			for (int i = 0; i < friends.size(); i++) {
				if (((Session) friends.get(i)).getUser().getUid() == uid) {
					// The break stops after the first match, so the loop never keeps indexing a
					// list that has just shrunk.
					friends.remove(friends.get(i));
					break;
				}
			}
			notifyAdapter();
		}
		else {
			if (uid == 0) {
				List<Long> ul = connectManager.getFriendsList();
				// With no friend uids there is nothing to load, so refreshList runs directly to
				// show the empty state.
				if (ul.isEmpty()) {
					refreshList();
				} else {
					long[] uids = new long[ul.size()];
					for (int i = 0; i < ul.size(); i++) {
						uids[i] = ul.get(i);
					}
					loadUserInfos(uids);
				}
			} else {
				// fetch user info
				UserCache.fetchUser(this.activity, uid, new FriendsListUserCallback(this), true);
			}
		}
	}

	@Override
	public void onRelationListChange(int flags, boolean add, long uid) {
		// Flag 0 forces the full reload path by passing uid 0. Flag 2 adds or removes the single
		// uid. All other flags are ignored.
		switch (flags) {
			case 0: {
				updateFriend(add, 0);
				break;
			}
			case 2: {
				updateFriend(add, uid);
				break;
			}
			default:
				break;
		}
	}

	final void loadFriends() {
		// Does nothing until a connect manager is bound; otherwise it resets the failed layout to
		// state 0 and requests all friends of the configured relation type.
		if (connectManager != null) {
			if (loadFailedLayout != null)
				loadFailedLayout.setState(0);
			connectManager.getUserAllFriends(AppConfig.Settings2.RELATION_TYPE, 1, new FriendsListCallback(this));
		}
	}

	/**
	 * In invite mode, removes every friend whose uid appears among the group members. The check
	 * compares each friend with each member in turn. iterator.remove deletes during iteration
	 * without breaking the iterator, and the labelled break moves on to the next friend after the
	 * first match. Any exception is logged, and the list is left as filtered so far.
	 */
	private void removeGroupMembers() {
		try {
			if (friends.size() > 0 && group != null && group.getMembers().getMembers().size() > 0) {
				Iterator iterator = friends.iterator();
				while (iterator.hasNext()) {
					Session session = (Session) iterator.next();
					long uid = session.getUser().getUid();
					exit:
					for (UserInfo userInfo : (ArrayList<UserInfo>) group.getMembers().getMembers()) {
						if (uid == userInfo.getUid()) {
							iterator.remove();
							break exit;
						}
					}
				}
			}
		} catch (Exception e) {
			LoggerFactory.getInstance().error("forum_app",
					"FriendsListActivity removeGroupMemberFromFriendList(...) err|" + e.toString(), e);
		}
	}

	final void refreshList() {
		// The steps run in a fixed order: state 2, member filtering, sorting, pinning the uid -1
		// entry, then showing either the empty state or the adapter. Filtering comes before
		// sorting so that removed members never reach the sort.
		if (loadFailedLayout != null && loadFailedLayout.getState() != 2)
			loadFailedLayout.setState(2);
		removeGroupMembers();
		if (friends.size() > 0) {
			if (comparator == null)
				comparator = new SpecialTagComparator();
			try {
				// A failing sort is swallowed, and the list keeps its current order.
				Collections.sort(friends, comparator);
			} catch (Exception e) {}
		}
		//将序号唯-1的放到第一位
		if (group == null
				&& (friends.size() == 0 ||
				(friends.size() > 0 &&
				(((Session)friends.get(0)).getUser() != null && ((Session)friends.get(0)).getUser().getUid() != -1L))))
		{
			// Reached only outside invite mode, when the list is empty or its head is not already
			// uid -1. This keeps repeated refreshes from inserting the entry twice. Nothing is
			// pinned if no cached user with uid -1 exists.
			UserInfo userInfo = UserCache.getCachedUser(-1L);
			if (userInfo != null) {
				Session defaultSession = new Session();
				defaultSession.setUser(userInfo);
				friends.add(0, defaultSession);
			}
		}
		// An empty list switches the failed layout to state 3 instead of touching the adapter.
		if (friends.isEmpty())
			loadFailedLayout.setState(3);
		else {
			// The adapter is built once over the same friends list object, so later changes only
			// need notifyDataSetChanged. The third argument is true outside invite mode.
			if (adapter == null) {
				adapter = new FriendAdapter(activity, friends, group == null);
				listView.setAdapter(adapter);
			} else
				notifyAdapter();
		}
	}
	private void notifyAdapter() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_load_failed:
				loadFriends();
				break;
			case R.id.layout_search:
			case R.id.edit_search: {
				showSearchDialog();
			}
			default:
				break;
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (adapter != null) {
			// "↑" jumps to the top. Any other letter maps to its first section position, and -1
			// (no friends under that letter) leaves the selection unchanged.
			if (s.equals("↑"))
				listView.setSelection(0);
			else {
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_friends);
		Intent intent = getIntent();
		if (intent != null) {
			Serializable groupObj = intent.getSerializableExtra("key_group");
			// The group extra is optional; without it the screen stays a plain friends list.
			this.group = groupObj == null ? null : (Group) groupObj;
		}

		this.currentUserId = AppState.getInstance().getUserProfile() != null
				? AppState.getInstance().getUserProfile().getUid() : 0L;

		if (this.group != null)
			setTitle(getString(R.string.invite_friends_to_join));
		else
			setTitle(getString(R.string.friends));

		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the manager from calling back into a destroyed activity.
		if (connectManager != null) {
			connectManager.unRegisterOnFriendListChangeListener(this);
			connectManager.unRegisterOnUserInfoChangeListener(this);
		}
		if (searchDialog != null)
			searchDialog.dismiss();
		dismissProgressDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// In invite mode a tap invites the tapped user. Otherwise a uid of 0 or less, such as the
		// pinned uid -1 entry, opens a chat, and a positive uid opens the user's profile.
		if (this.group != null) {
			Object obj = this.adapter.getItem(position);
			Session session = obj == null ? null : (Session) obj;
			if (session != null && session.getUser() != null) {
				this.inviteUser(session.getUser().getUid());
			}
		}
		else {
			Object obj = this.adapter.getItem(position);
			Session session = obj == null ? null : (Session) obj;
			if (session != null && session.getUser() != null) {
				long uid = session.getUser().getUid();
				if (uid <= 0) {
					UmengHelper.onEvent(this.activity, "Click_User_Message");
					Intent intent = new Intent(this.activity, UserChatActivity.class);
					intent.putExtra("user_id", uid);
					startActivity(intent);
				}
				else {
					UiHelper.openUserProfile(this.activity, uid);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
			case R.id.btn_add:
				// Users who are not logged in are sent to login, and the item reports false.
				if (!AppState.getInstance().isLoggedIn()) {
					ApiRequest.redirectToLogin(this.activity);
					return false;
				}
				UmengHelper.onEvent(this.activity, "Add_friends_of_find");
				startActivity(new Intent(this.activity, SearchFriendActivity.class));
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	private void initViews() {
		comparator = new SpecialTagComparator();

		SideBar sideBar = (SideBar) this.findViewById(R.id.friend_sidBar);
		sideBar.setTextView((TextView) findViewById(R.id.dialog));
		sideBar.setOnTouchingLetterChangedListener(this);
		loadFailedLayout = ((LoadTipFailedLayout) this.findViewById(R.id.layout_load_failed));
		loadFailedLayout.setNorMalDrawable(R.drawable.no_friends_default);
		loadFailedLayout.setRestartOnClickListener(this);

		searchLayout = this.findViewById(R.id.layout_search);
		searchLayout.setOnClickListener(this);
		TextView searchEditText = (TextView) this.findViewById(R.id.edit_search);
		searchEditText.setHint(R.string.search_local_tip);
		searchEditText.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.friend_listView);
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The add-friend action appears only outside invite mode.
		if (group == null)
			menu.add(R.string.search_friend)
					.setItemId(R.id.btn_add).setIcon(R.drawable.icon_add_friend).setShowAsAction(2);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume closes the search dialog and restores the search bar's normal height and the
		// action bar.
		if (searchLayout != null)
			hideSearchDialog();
	}

	private void loadUserInfos(long... uids) {
		try {
			// Only one loader is meant to run at a time. A failure while interrupting is logged,
			// and the new thread is started anyway.
			if (loadThread != null && loadThread.isAlive())
				loadThread.interrupt();
		} catch (Exception e) {
			LoggerFactory.getInstance().error("forum_app", "FriendsListActivity getUserInfoByUids(...) err|" + e.toString(), e);
		}
		loadThread = new FriendsListUserLoadThread(this, uids);
		loadThread.start();
	}

	@Override
	public void onUserInfoChange(long uid) {
		if (friends.isEmpty())
			return;
		// Only the first session with the changed uid is refreshed; its updated user arrives
		// through the callback.
		for (int i = 0; i < friends.size(); i++) {
			Session session = (Session) friends.get(i);
			if (session.getUser().getUid() == uid) {
				UserCache.fetchUser(activity, uid, new FriendsListUserUpdateCallback(this, session), true);
				return;
			}
		}
	}

	/** 搜索弹出框 **/
	private Dialog getSearchDialog() {
		// Created lazily and reused, so show and hide act on the same dialog; touching outside
		// does not close it.
		if (this.searchDialog == null) {
			this.searchDialog = new Dialog(this.activity, R.style.dialog);
			this.searchDialog.setCanceledOnTouchOutside(false);
		}
		return this.searchDialog;
	}

	/** 隐藏搜索框 **/
	private void hideSearchDialog() {
		this.getSearchDialog().dismiss();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = this.activity.getResources().getDimensionPixelSize(R.dimen.padding_10_px);
		layoutParams.setMargins(margin, 0, margin, 0);
		this.searchLayout.setLayoutParams(layoutParams);

		this.activity.getSupportActionBar().show();
	}

	/** 显示搜索框 **/
	private void showSearchDialog() {
		this.getSearchDialog().show();

		// While searching, the search bar takes the action bar's height and the action bar is
		// hidden, with a listener attached to that hide call.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ActionBarHelper.getActionBarHeight());
		int margin = this.activity.getResources().getDimensionPixelSize(R.dimen.padding_10_px);
		layoutParams.setMargins(margin, 0, margin, 0);
		this.searchLayout.setLayoutParams(layoutParams);

		this.activity.getSupportActionBar().hide(new FriendsListSearchAnimatorListener(this));
	}

}
