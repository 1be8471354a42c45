/*
 * Shows a single group notice handed over through the static pendingMessage, which the caller must
 * set before starting this screen. It lets the user decline (just close) or agree. Agreeing sends
 * an invite-accept or an admin-approve request, picked by the notice type. updateNotice rewrites
 * the local notice through the connect manager and closes the screen. onDestroy clears
 * pendingMessage so a stale message is not reused.
 */
package com.jalviro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.GroupNoticeType;

import org.json.JSONArray;

public class GroupApplyDetailActivity extends ConnectActivity implements View.OnClickListener {

	/**
	 * Static hand-off slot read by loadMessage and cleared in onDestroy.
	 */
	public static Message pendingMessage;

	private long fromUserId;
	private String title;



	private long groupId;

	private GroupNoticeType noticeType;

	CircleImageView headIcon;

	private TextView nickNameText, serverText, idText, groupNameText, typeText, noButton, agreeButton;
	TextView levelText;
	/**
	 * At most one agree request is held at a time; a newer call dispatches the previous holder
	 * first.
	 */
	private WeakCallbackHolder request;
	private ProgressDialogWrapper progressDialog;

	/**
	 * Accepts an invitation to groupId on behalf of the current user. The uid falls back to 0 when
	 * there is no login or no profile.
	 */
	private void agreeInvite(long fromUid, long inviteSeqNo) {
		showProgress();
		if (request != null) {
			request.dispatch(true);
		}
		RequestParams params = new RequestParams();
		params.put("uid", AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null ? AppState.getInstance()
				.getUserProfile().getUid() : 0);
		params.put("grpId", groupId);
		params.put("fromUid", fromUid);
		params.put("inviteSeqNo", inviteSeqNo);
		request = ApiRequest.request(this, ApiResponse.class, "http://service.example/appservice/gmember/beinvited_agree_join",
				params, true, true, new GroupInviteCallback(this), true);
	}

	/**
	 * Approves a join request as admin. toUid and fromUid come from onClick, and the two notice
	 * types are handed to the callback for the later notice update.
	 */
	private void agreeJoin(final long toUid, final long fromUid, final long inviteSeqNo, final GroupNoticeType joinNoticeType,
			final GroupNoticeType agreedNoticeType) {
		showProgress();
		if (request != null) {
			request.dispatch(true);
		}
		RequestParams params = new RequestParams();
		params.put("uid", AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null ? AppState.getInstance()
				.getUserProfile().getUid() : 0);
		params.put("grpId", groupId);
		params.put("toUid", toUid);
		params.put("fromUid", fromUid);
		params.put("inviteSeqNo", inviteSeqNo);
		request = ApiRequest.request(this, ApiResponse.class, "http://service.example/appservice/gmember/admin_agree_join", params,
				true, true, new GroupInviteAgreedCallback(this, joinNoticeType, agreedNoticeType), true);
	}

	/**
	 * Updates the stored notice, tagging it with the current user's uid as a string, then closes
	 * the screen; that uid requires a loaded profile.
	 */
	final void updateNotice(long toUid, long fromUid, long inviteSeqNo, GroupNoticeType joinNoticeType, GroupNoticeType agreedNoticeType) {
		connectManager.updateGroupNoticeMessage(toUid, fromUid, inviteSeqNo, "" + AppState.getInstance().getUserProfile().getUid(),
				joinNoticeType, agreedNoticeType);
		finish();
	}

	private void initViews() {
		headIcon = (CircleImageView) findViewById(R.id.into_the_group_head_icon);
		nickNameText = (TextView) findViewById(R.id.into_the_group_user_nickName);
		levelText = (TextView) findViewById(R.id.into_the_group_userLevel);
		idText = (TextView) findViewById(R.id.into_the_group_userId);
		serverText = (TextView) findViewById(R.id.into_the_group_userServer);
		groupNameText = (TextView) findViewById(R.id.into_the_group_groupName);
		agreeButton = (TextView) findViewById(R.id.into_the_group_btnAgree);
		noButton = (TextView) findViewById(R.id.into_the_group_btnNo);
		typeText = (TextView) findViewById(R.id.into_the_group_type);

		agreeButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}

	/**
	 * With no pending message the screen finishes at once. Otherwise it copies sender, title,
	 * group id and notice type from the message, where the type is decoded from its reserved int.
	 */
	private void loadMessage() {
		if (pendingMessage == null) {
			finish();
			return;
		}
		fromUserId = pendingMessage.getFromUserId();
		title = pendingMessage.getTitle();
		groupId = pendingMessage.getGroupId();
		noticeType = GroupNoticeType.createEnum(pendingMessage.getReservedInt());
	}

	/**
	 * Invite notices get the invite text; every other type gets the apply text. The user fields
	 * are bound through a subscribing binder and also fetched from the user cache.
	 */
	private void showInfo() {
		idText.setText("ID:" + fromUserId);
		UiHelper.subscribeWithRefresh(this, UserInfoBinder.create(nickNameText, headIcon, serverText, fromUserId), fromUserId, true);
		groupNameText.setText(title);
		if (noticeType == GroupNoticeType.GROUP_USER_INVITE) {
			typeText.setText(R.string.group_invite_you);
		} else {
			typeText.setText(R.string.apply_add_group);
		}
        UserCache.fetchUser(this, fromUserId, new GroupApplyDetailCallback(this));
	}

	/**
	 * 取消息接收方列表中的第一个 id，解析失败时为 0
	 */
	private long parseFirstToId() {
		// The message's to-id info is parsed as a JSON array and its first element is used as the
		// invite sequence number. For example, "[1024,2048]" gives 1024. A null message, bad JSON
		// or an empty array all give 0.
		long firstToId = 0;
		if (pendingMessage != null) {
			try {
				JSONArray toIdInfo = new JSONArray(pendingMessage.getToIdInfo());
				firstToId = toIdInfo.getLong(0);
			} catch (Exception e) {
			}
		}
		return firstToId;
	}

	/**
	 * The dialog is created lazily once, cannot be cancelled by the user, and is reused for every
	 * request.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogWrapper(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(R.string.progress);
		progressDialog.show();
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void bindConnectManager(ConnectManager connectManager) {
		super.bindConnectManager(connectManager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.into_the_group_btnNo:
			finish();
			break;
		case R.id.into_the_group_btnAgree:
			// Only three notice types act. For a join request the target is the message sender
			// with fromUid 0. For an agreed invite the target is the message recipient and fromUid
			// is the sender. An invite is accepted directly. Other types do nothing.
			switch (noticeType) {
			case GROUP_USER_JOIN_FOR:
				agreeJoin(pendingMessage.getFromUserId(), 0, parseFirstToId(), GroupNoticeType.GROUP_USER_JOIN_FOR,
						GroupNoticeType.GROUP_USER_JOIN_FOR_AGREED);
				break;
			case GROUP_USER_INVITE_AGREED_FOR:
				agreeJoin(pendingMessage.getToUserId(), pendingMessage.getFromUserId(), parseFirstToId(),
						GroupNoticeType.GROUP_USER_INVITE_AGREED_FOR, GroupNoticeType.GROUP_USER_INVITE_AGREED_FOR_AGREED);
				break;
			case GROUP_USER_INVITE:
				agreeInvite(pendingMessage.getFromUserId(), parseFirstToId());
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_details);
		loadMessage();
		initViews();
		showInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared slot so a later launch without a new message finishes immediately.
		pendingMessage = null;
	}
}
