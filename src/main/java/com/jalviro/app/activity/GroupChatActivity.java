/*
 * Shows one group's chat and keeps it tied to that group's state. onCreate reads the group id from
 * the launching intent and closes the screen unless it is positive. Once the connection manager is
 * bound, the screen loads group info and the member list, clears the unread count, registers for
 * group events, starts the history load and restores any saved draft. The member list comes back
 * through onSuccess, which closes the chat if the logged-in user is not a member. onDestroy
 * unregisters the listeners and stores or removes the draft under the same keys the restore used.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.GroupMembers;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.alnevio.correspondence.client.type.MsgInfoFlag;
import com.alnevio.online.domain.Message;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnGroupUpdateListener;

import java.util.ArrayList;
import java.util.LinkedList;

public class GroupChatActivity extends BaseChatActivity implements View.OnClickListener, ApiRequest.ApiCallback, OnGroupUpdateListener {

    /**
     * Key for this screen's messages, drafts, unread counts and requests. It is set in onCreate,
     * and a value of 0 or below closes the screen.
     */
    protected long groupId;

	/**
	 * A failed member request is ignored, so the user stays in the chat without the membership
	 * check.
	 */
	@Override
	public void onFailure(int statusCode, String tag, ApiResponse res, Throwable err) {
	}

	@Override
	public void onSuccess(BaseModel data) {
		// The cast holds because bindConnectManager issues this activity's request with
		// GroupMembers.class and passes this activity as the callback.
		GroupMembers gm = (GroupMembers)data;

		checkMembership(gm);
	}

	/**
	 * Does nothing when no one is logged in. Otherwise it scans every member by uid, skipping null
	 * entries, and stops at the first match.
	 */
	public void checkMembership(GroupMembers gm){
		//检测一下用户是否在本群中
		if (AppState.getInstance().isLoggedIn()){
			long myId = AppState.getInstance().getUserProfile().getUid();
			boolean in = false;
			for (UserInfo mi: (ArrayList<UserInfo>) gm.getAllUsers()){
				if (mi != null && mi.getUid() == myId){
					in = true;
					break;
				}
			}
			// Leaving the group's chat needs a bound connection. Without one, a non-member keeps
			// the screen open.
			if (!in && connectManager != null) {
				connectManager.subtractGroupUnReadNum(groupId, true);
				setCancelToastOnDestroy(false);
				showToast(R.string.you_not_join_the_group);
				doFinish(isActivityResumed());
			}
		}
	}

	@Override
	protected void onPreSend(Message sendMessage) {
		// Each outgoing message is stamped with this group's id before it is sent.
		sendMessage.setGroupId(groupId);
	}

	@Override
	protected void bindConnectManager(ConnectManager connectManager) {
		super.bindConnectManager(connectManager);
        // initViews is public and can be overridden to return false. That skips the group info and
        // member requests; the unread reset, listener, history and draft steps below still run.
        if (initViews()) {
            //如果UI已经初始化了了，获取群资料
            GroupInfoLoader.loadGroupInfo(this, groupId, new GroupChatTitleListenerAlt(this));

			//获取群成员
            RequestParams params = new RequestParams();
            params.put("grpId", groupId);
			// The response reaches onSuccess, which runs checkMembership.
			ApiRequest.request(activity, GroupMembers.class, "http://service.chatapp.example/appservice/gmember/get_group_members", params, true, true, true, this, true, false);
        }

		//置为已读
		connectManager.subtractGroupUnReadNum(groupId,false);
        connectManager.registerOnGroupUpdateListener(this);
		new GroupChatLoadThread(this, connectManager).start();

		adapter.setAdminMode(false);
		//恢复草稿
		Message draftMsg = connectManager.getDraftTextMessage(0, groupId);
		if (draftMsg != null) {
			EditText editText = bottomView.getEditContent();
			String content = draftMsg.getContent();
			if(draftMsg.isReplay()) {
                // Example: the draft "@Tom:hi" gives start 0 and end 4, so the prefix is "@Tom:"
                // and the text after it is "hi".
                int start = content.indexOf("@");
                int end = content.indexOf(":");
                // The mention is rebuilt only if the draft starts with "@" and contains ":".
                // Otherwise the whole draft is restored as plain text.
                if (start == 0 && end != -1) {
                    Editable editable = editText.getText();
                    adapter.setMentionUserId(draftMsg.getToUserId());
                    String prefix = content.substring(start, end + 1);
                    String insideText = content.substring(end + 1, content.length());
                    adapter.setMentionTextWithSelection(prefix, true);

                    // The prefix becomes a single bitmap span drawn in the field's colour and
                    // size. The adapter's mention id and text set above are what onDestroy checks
                    // when it saves the draft again.
                    editable.append(UiHelper.createTextBitmapSpan(prefix, editText.getCurrentTextColor(), 0, editText.getTextSize()));
                    editable.append(FaceTextHelper.applyFacesOptional(editText, insideText, false, false));
                } else {
                    editText.setText(FaceTextHelper.applyFacesOptional(editText, content, false, false));
                }
            } else {
                editText.setText(FaceTextHelper.applyFacesOptional(editText, content, false, false));
            }
            // The cursor is placed at the draft's character count.
            editText.setSelection(content.length());
		}
	}

	// Whether group data should be loaded and the title refreshed
    public boolean initViews(){
		return true;
    }

	@Override
	protected void onHistoryLoaded(LinkedList<Message> msgs) {
		super.onHistoryLoaded(msgs);
		if (pendingMsgId > 0) {
			//定位并读取未读消息
			int len = msgs.size();
			if (len != 0) {
				boolean found = false;
				for (int i = 0; i < len; i++) {
					Message msg = msgs.get(i);
					if (pendingMsgId == msg.getMsgId()) {
						pendingMsgId = -1;
						found = true;
						// Expects unreadMsgIds to be non-empty whenever pendingMsgId is found,
						// because getFirst on an empty list throws.
						long msgId = unreadMsgIds.getFirst();
						tipLayout.setEnabled(true);
						listView.setEnabled(true);

						if (connectManager != null) {
							connectManager.getMessageSqLiteHelper(activity).updateSingleMessageReadState(msgId);
						}
						adapter.setReplyMsgId(msgId);

						// The header count is added to the row index. For example, row 3 with one
						// header scrolls to position 4.
						int scrollPos = i + listView.getHeaderViewsCount();
						listView.smoothScrollToPosition(scrollPos);
						listView.setSelection(scrollPos);
						unreadMsgIds.removeFirst();
						updateTipView();
						clearTouchDelayed();
						break;
					}
				}

				if (!found) {
					loadThread = null;
					listView.stopLoadMore();
				}
			} else {
				tipLayout.setEnabled(true);
				listView.setEnabled(true);
			}
		} else {
			tipLayout.setEnabled(true);
			listView.setEnabled(true);
		}
	}

	@Override
	protected LinkedList<Message> loadHistory(long lastMsgId) {
		// With no connection, the caller gets an empty list rather than null.
		if (connectManager == null) {
			LinkedList<Message> msgs = new LinkedList<>();
			return msgs;
		} else {
			return connectManager.getGroupMessageList(groupId, lastMsgId);
		}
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
            // The id may arrive as a long or as a digit string. "123" becomes 123, while a missing
            // or non-digit value leaves 0 and the check below closes the screen.
            groupId = intent.getLongExtra("grp_id", 0);

            if (groupId == 0) {
				String grp_id = intent.getStringExtra("grp_id");
				if (StringUtils.isDigits(grp_id)) {
					groupId = Long.parseLong(grp_id);
				}
			}

			// The intent's name is used as the title until group info arrives.
			String name = intent.getStringExtra("grp_name");
			if (name != null) {
				setTitle(name);
			}
        }
		if (groupId <= 0) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		menu.add(activity.getString(R.string.group_detail_title))
		.setItemId(R.id.btn_group_detail)
		.setIcon(R.drawable.icon_group_detail)
		.setEnabled(true)
		.setShowAsAction(1);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (connectManager != null) {
			connectManager.unRegisterOnGroupUpdateListener(this);
			connectManager.unRegisterOnGroupMessageCallBack(groupId, this);

			// An empty field removes the saved draft. Otherwise the draft is stored with the
			// mention user and server time.
			String content = "" + bottomView.getEditContent().getText();
			if (StringUtils.isEmpty(content)) {
				connectManager.removeDraftTextMessage(0, groupId);
			} else {
				long replyUserId = adapter.getMentionUserId();
				boolean replay;
				if (replyUserId > 0) {
					// The draft counts as a reply only if a mention user is set and the text still
					// starts with the mention text. If the chip was deleted, indexOf gives -1 and
					// the draft is saved as plain.
					replay = content.indexOf(adapter.getMentionText().toString()) == 0;
				} else {
					replay = false;
				}
				connectManager.createDraftTextMessage(content, 0, groupId, replyUserId, replay, AppState.getInstance().getServerTime());
			}
		}
	}

	@Override
	public void onGroupMemberUpdate(long groupId, boolean isAdd, long[] uids) {
	}

	@Override
	public void onGroupMove(long groupId) {
		if (groupId == this.groupId){
			doFinish(false);
		}
	}

	@Override public void onGroupNoticeUpdate(long groupId) {
	}

	@Override public void onGroupUpdate(long groupId) {
		if (groupId == this.groupId && initViews()) {
            //收到群更新消息
            refreshGroupTitle();
        }
	}
	
	/**
	 * Shows the cached name at once, then reloads group info with an extra true argument that the
	 * load in bindConnectManager does not pass.
	 */
	private void refreshGroupTitle() {
        Group group = GroupInfoLoader.getCachedGroup(groupId);
        if (group != null) {
            setTitle(group.getName());
        }
        GroupInfoLoader.loadGroupInfo(this, groupId, new GroupChatTitleListener(this), true);
        
    }

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
            case R.id.layout_tip:
                if (connectManager != null) {
                    // Long-pressing the tip bar marks this group's reply messages as read.
                    connectManager.updateReplyMessageReadState(groupId);
                }
                break;
            default:
                break;

        }
		return super.onLongClick(v);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch(item.getItemId()){
		case R.id.btn_group_detail:
			Intent intent = new Intent(activity,GroupDetailsActivity.class);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
