/*
 * Private chat with a single user whose id comes from the intent, built on BaseChatActivity's
 * connect manager and bottom input view. Once the manager is bound, the unread count is cleared,
 * message and friend-list listeners are registered, and any saved draft goes back into the input.
 * onDestroy unregisters both listeners and saves or removes the draft. Picture and voice input
 * work only while isFriend holds, and friend-list changes reset the input mode when it stops
 * holding.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalviro.app.R;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.session.AppState;
import com.alnevio.correspondence.client.type.MsgInfoFlag;
import com.alnevio.online.domain.Message;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnRelationListChangeListener;

import java.util.LinkedList;

/**
 * 私信聊天页
 */
public class UserChatActivity extends BaseChatActivity implements
		OnRelationListChangeListener {

	/**
	 * 跟谁聊天的userID
	 */
	private long userId;

	/**
	 * 判断私信对象是否是好友
	 * @return
	 */
	private boolean isFriend() {
		// Ids of -1 or below always count as friends. Any other id needs a bound manager whose
		// friends list contains the boxed id.
		return userId <= -1L || connectManager != null
				&& connectManager.getFriendsList().contains(userId);
	}

	@Override
	protected void onPreSend(Message message) {
		//目的用户ID
		message.setToUserId(userId);
	}

	/**
	 * 注册聊天对象的监听事件
	 * @param connectManager
	 */
	@Override
	protected void bindConnectManager(ConnectManager connectManager) {
		super.bindConnectManager(connectManager);
		// Ids of 0 or below have the voice button hidden.
		if (userId <= 0L) {
			//用户ID<=0，不可用语音输入
			bottomView.setViewVisible(bottomView.getImgVoice(), false);
		}
		//清除该用户的未读数量
		connectManager.subtractUserUnReadNum(userId, false);
		connectManager.registerOnMessageCallBack(userId, this);
		connectManager.registerOnFriendListChangeListener(this);
		// The title, first set to the numeric id in onCreate, is filled in by the user callback.
		UserCache.fetchUser(activity, userId,
				new UserChatTitleCallback(this));

		/** 读取草稿 */
		Message draftTextMessage = connectManager.getDraftTextMessage(userId, 0);
		// A saved draft is shown with face markup applied, and the cursor is placed at the raw
		// text's length.
		if (draftTextMessage != null) {
			EditText editText = bottomView.getEditContent();
			String content = draftTextMessage.getContent();
			CharSequence text = FaceTextHelper.applyFacesOptional(editText, content, false, false);
			editText.setText(text);

			editText.setSelection(content.length());
		}
	}

	@Override
	public boolean onClickIntercept(View v) {
		boolean result = false;
		// Picture and voice clicks from a non-friend reset the input mode and show a tip instead
		// of going to the superclass.
		if (v.getId() == R.id.img_pic || v.getId() == R.id.img_voice) {
			if (!isFriend()) {
				bottomView.resetInputMode();
				showToast(R.string.user_chat_send_no_friend_tip);
			} else {
				result = super.onClickIntercept(v);
			}
		} else {
			result = super.onClickIntercept(v);
		}
		return result;
	}

	/**
	 * 获取聊天历史
	 * @param lastMessageId
	 * @return
	 */
	@Override
	protected LinkedList loadHistory(long lastMessageId) {
		// Without a manager the history is an empty list.
		LinkedList messages = connectManager == null ? new LinkedList()
				: connectManager.getMessageList(userId, lastMessageId);
		return messages;
	}

	@Override
	public boolean onSendMessage(Message message) {
		// Logs an analytics event for the message's content type, then passes the send to the
		// superclass.
		switch (message.getMsgContentType()) {
			case TEXT:
				UmengHelper.onEvent(activity, "Text_whisper");
				break;
			case PIC:
				UmengHelper.onEvent(activity, "Picture_whisper");
				break;
			case VOICE:
				UmengHelper.onEvent(activity, "Voice_whisper");
				break;

			default:
				break;
		}
		return super.onSendMessage(message);
	}

	@Override
	protected boolean isLoadEnabled() {
		return false;
	}

	@Override
	protected int getChatType() {
		return MsgInfoFlag.MSG_DEFAULT.getValue();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// An id stored as a string makes the long lookup return its default of 0. The string
			// form is then parsed only if it is all digits; otherwise userId stays 0.
			userId = intent.getLongExtra("user_id", 0);
			if (userId == 0) {
				String uid = intent.getStringExtra("user_id");
				if (StringUtils.isDigits(uid)) {
					userId = Long.parseLong(uid);
				}
			}
		}
		setTitle(userId+"");
	}

	/** 销毁，保存草稿 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (connectManager != null) {
			connectManager.unRegisterOnMessageCallBack(userId, this);
			connectManager.unRegisterOnFriendListChangeListener(this);
			// Empty input deletes any stored draft; other text is saved as the draft, stamped with
			// the server time.
			String content = bottomView.getEditContent().getText() + "";
			// 删除草稿
			if (StringUtils.isEmpty(content))
				connectManager.removeDraftTextMessage(userId, 0);
				// 创建或修改草稿
			else
				connectManager.createDraftTextMessage(content, userId, 0,
						userId, false, AppState.getInstance().getServerTime());
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.view.MenuItem item) {
		if (item.getItemId() == R.id.btn) {
			//用户详情页
			UiHelper.openUserProfile(activity, userId);
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		menu.clear();
		// The profile button is added only for positive ids.
		if (userId > 0)
			menu.add(R.string.user_info).setItemId(R.id.btn)
					.setIcon(R.drawable.icon_user).setShowAsAction(1);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 监听好友列表变化事件
	 */
	@Override
	public void onRelationListChange(int i, boolean b, long l) {
		// For change kinds 0 and 2, losing friendship closes the more panel through
		// resetInputMode.
		if (i == 0 || i == 2) {
			if (!isFriend()) {
				 /*隐藏更多面板*/
				if (bottomView != null) {
					bottomView.resetInputMode();
				}
			}
		}

	}
}
