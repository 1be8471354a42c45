/*
 * Shows the conversation list (chats, friend invites, group notices, posts and system entries)
 * through a MessageListAdapter built from connectManager. The adapter exists only after
 * setConnectManager runs, and every handler checks for it. Change events arrive through onChage:
 * the list is redrawn at once when the fragment is on screen, otherwise dataChanged is set and
 * refreshList redraws on the next onVisible or onResume. UserStateListener and UserDataListener
 * carry AppState callbacks back to onChage through the activity. Listeners added in
 * setConnectManager are removed in onDestroy. Tapping a row opens the screen for its type, and
 * long-pressing a chat offers to clear its unread count.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalviro.app.R;
import com.jalviro.app.activity.FocusNoticeActivity;
import com.jalviro.app.activity.GroupChatActivity;
import com.jalviro.app.activity.GroupNoticeActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.activity.PostMessageActivity;
import com.jalviro.app.activity.SystemMessageActivity;
import com.jalviro.app.activity.UserChatActivity;
import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.callback.CancelCallback;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.MessageListAdapter;
import com.alnevio.online.domain.Message;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnGroupUpdateListener;
import com.alnevio.online.interfaces.OnMessageListChangeListener;
import com.alnevio.online.type.MessageType;

import java.util.concurrent.atomic.AtomicLong;

public class MessageFragment extends ConnectFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnGroupUpdateListener,
		OnMessageListChangeListener {

	private MessageListAdapter adapter;
	private ListView listView;
	private LoadTipFailedLayout loadTipLayout;

	/**
	 * 是否显示数据 发生变化
	 */
	private boolean dataChanged = false;


    /**
     * 最近 有修改数据的 时间
     */
    private AtomicLong lastUpdateTime = new AtomicLong();


	/**
	 * 刷新界面
	 */
	private void refreshList() {
		// Does nothing until setConnectManager has built the adapter.
		if (this.adapter != null) {
			if (this.dataChanged) {
                this.adapter.notifyDataSetChanged();
				this.dataChanged = false;
			}else{
                UiHelper.notifyAdapterIfExpired(this.lastUpdateTime,this.adapter);
            }
		}
	}

	/**
	 * 未读数减1
	 * 
	 * @param message
	 */
	private void decrementUnRead(Message message) {
		// Exceptions are logged, not thrown, so a failure here cannot escape the dialog's click
		// handler.
		try {
			if (this.adapter != null&&connectManager != null) {
				MessageType msgType = message.getMessageType();
			
				// Only group notices, invites and chats touch a count; SYS and DYNAMIC entries
				// change nothing.
				if(msgType==MessageType.GROUP_NOTICE){
					connectManager.subGroupNoticeUnReadNum(true);
				}else if(msgType==MessageType.FRIEND_INVITE){
					connectManager.subInviteUnReadNum(true);
				}else if (msgType==MessageType.CHAT) {
					long groupId = message.getGroupId();
					// A groupId above 0 means a group chat; otherwise the count belongs to the
					// other person, who is the recipient when this user sent the message and the
					// sender when they did not.
					if (groupId > 0) {
						connectManager.subtractGroupUnReadNum(groupId, true);
					} else {
						long userId = message.isOneSelf() ? message
								.getToUserId() : message.getFromUserId();
						connectManager.subtractUserUnReadNum(userId, true);
					}
				}
			}
		} catch (Exception e) {
			LoggerFactory.getInstance().log("forum_app",
					"MessageFragment deleteChatMessage(...) err|" + e.toString(),
					e);
		}
	}


	/**
	 * Each listener is built once with the fragment, so the same instance added to AppState can be
	 * removed in onDestroy.
	 */
	private CancelCallback loginListener = new UserStateListener(this);
	private CancelCallback dataListener = new UserDataListener(this);

	@Override
	protected void setConnectManager(ConnectManager connectManager) {
		// Uses loadTipLayout and listView, so it depends on onViewCreated having run first.
		super.setConnectManager(connectManager);
		connectManager.registerOnGroupUpdateListener(this);

		this.loadTipLayout.setState(2);
        lastUpdateTime.set(System.currentTimeMillis());
		// The adapter is set on the list before the chat-list listener is registered.
		this.adapter = new MessageListAdapter(activity, connectManager);
		this.listView.setAdapter(this.adapter);
		connectManager.registerOnChatListChangeListener(this);

		// The login listener goes into the sys list and the data listener into the post list;
		// onDestroy removes each from the same list.
		AppState.getInstance().addSysListener(this.loginListener);
		AppState.getInstance().addPostListener(this.dataListener);
	}

	@Override
	protected void markLoaded() {
		super.markLoaded();
		// A logged-out user gets tip state 1, and LoginActivity opens at once.
		if (AppState.getInstance().isLoggedIn()) {
			this.loadTipLayout.setState(2);
		} else {
			this.loadTipLayout.setState(1);
			Intent it = new Intent(activity, LoginActivity.class);
			activity.startActivity(it);
		}
	}

	@Override
	public void onVisible() {
		super.onVisible();
		// The title is set and any deferred change is applied each time the fragment shows.
		activity.setTitle(R.string.message);
		refreshList();
	}

	@Override
	protected boolean showProgress() {
		return false;
	}

	@Override
	public void onChage() {
		if (this.adapter != null) {
			// Redraws at once only if the fragment is visible to the user, the activity is resumed
			// and the view is visible; otherwise the redraw waits for refreshList.
			if (this.isVisibleToUser() &&this.activity.isResumed()&&this.isVisible()) {
				this.adapter.notifyDataSetChanged();
			} else {
				this.dataChanged = true;
			}			
		}
	}

	@Override
	public void onClick(View v) {

		// The only view with this listener is the tip's restart button, which shows the
		// not-logged-in text, so a tap opens the login screen.
		Intent it = new Intent(activity, LoginActivity.class);
		activity.startActivity(it);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_message, null);
		if (v != null) {
			// Adds the status bar height to the top padding, so with a padding of 10 and a bar of
			// 24 the content starts at 34, below the bar.
			int top = v.getPaddingTop();
			v.setPadding(v.getPaddingLeft(),
					top + activity.getStatusBarHeight(),
					v.getPaddingRight(), v.getPaddingBottom());
		}
		return v;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (connectManager != null) {
			connectManager.unRegisterOnGroupUpdateListener(this);
			connectManager.unRegisterOnChatListChangeListener(this);
		}
		AppState.getInstance().removePostListener(this.dataListener);
		AppState.getInstance().removeSysListener(this.loginListener);
	}

	@Override
	public void onGroupMemberUpdate(long sessionGroupId, boolean isMine,
			long[] userIds) {

	}

	@Override
	public void onGroupMove(long groupId) {

	}

	@Override
	public void onGroupNoticeUpdate(long groupId) {

	}

	/**
	 * Group info is reloaded only for groups that have an entry in the chat group map; once
	 * loaded, onChage redraws the list.
	 */
	@Override
	public void onGroupUpdate(long groupId) {
		if (connectManager != null)
			if (connectManager.getChatGroupMsgHashMap()
					.containsKey(groupId)) {
				GroupInfoLoader.loadGroupInfo(activity, groupId,
						new GroupInfoLoader.GroupInfoListenerAdapter() {
							@Override
							public void onGroupLoaded(Group group) {
								super.onGroupLoaded(group);
								onChage();
							}
						}, true);
			}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The position is used directly as the adapter index, since no header views are added to
		// this list.
		Message message = this.adapter.getMessage(pos);
		MessageType type = message.getMessageType();
		switch (type) {
		case CHAT:
			long groupId = message.getGroupId();
			Intent it;
			// A groupId of 0 or below opens a private chat with the other person (the recipient if
			// this user sent the message); otherwise the group chat opens.
			if (groupId <= 0) {
				UmengHelper.onEvent(activity, "Click_whisper");
				it = new Intent(activity, UserChatActivity.class);
				it.putExtra("user_id", message.isOneSelf() ? message
						.getToUserId() : message.getFromUserId());
			} else {
				it = new Intent(activity, GroupChatActivity.class);
				it.putExtra("grp_id", groupId);
			}
			startActivity(it);
			break;

		case FRIEND_INVITE:
			if (connectManager != null) {
				// The invite and group notice counts are cleared before their screens open.
				connectManager.subInviteUnReadNum(false);
			}
			UmengHelper.onEvent(activity, "Click_to_apply");
			startActivity(new Intent(activity, FocusNoticeActivity.class));
			break;
		case DYNAMIC:
			UmengHelper.onEvent(activity, "Click_Post");
			startActivity(new Intent(activity, PostMessageActivity.class));
			break;
		case SYS:
			UmengHelper.onEvent(activity, "Click_System_Message");
			startActivity(new Intent(activity, SystemMessageActivity.class));
			break;
		case GROUP_NOTICE:
			UmengHelper.onEvent(activity, "Click_cluster_Notice");
			if (connectManager != null) {
				connectManager.subGroupNoticeUnReadNum(false);
			}
			startActivity(new Intent(activity, GroupNoticeActivity.class));
			break;
		default:
			break;

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// 长按删除对话
		boolean ret = false;
		final Message message = this.adapter.getMessage(pos);
		final MessageType type = message.getMessageType();
		// 普通的聊天信息
		if (type == MessageType.CHAT) {
			int strId = 0;
			if (type == MessageType.CHAT) {
				strId = R.string.delete_chat_message;
			} else if (type == MessageType.GROUP_NOTICE) {
				strId = R.string.delete_group_notice_message;
			} else if (type == MessageType.FRIEND_INVITE) {
				strId = R.string.delete_friend_invite_message;
			}
			// Stops the parent from taking touch events while the dialog is open; both buttons
			// give it back.
			rootView.getParent().requestDisallowInterceptTouchEvent(true);
			new DialogBuilder(activity).setTitle(R.string.dialog_title)
					.setMessage(strId)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							rootView.getParent()
									.requestDisallowInterceptTouchEvent(false);
							UmengHelper.onEvent(activity, "Delete_chat");
							// Confirming only lowers the unread counts for this message through
							// decrementUnRead.
							decrementUnRead(message);

						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							rootView.getParent()
									.requestDisallowInterceptTouchEvent(false);
							dialog.cancel();
						}
					}).show();
			ret = true;
		}
		return ret;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending change is applied on resume only if the fragment is visible to the user.
		if (this.isVisibleToUser()) {
			refreshList();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadTipLayout = (LoadTipFailedLayout) findView(R.id.layout_load_failed);
		// The tip shows the not-logged-in text, and its restart button routes to onClick.
		loadTipLayout.setBackgroundResource(R.drawable.bg);
		loadTipLayout.setFailedText(R.string.not_login_tip);
		loadTipLayout.setRestartOnClickListener(this);
		listView = (ListView) findView(R.id.list_view);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		setHasOptionsMenu(true);
	}

}
