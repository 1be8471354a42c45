/*
 * Lists group notices, such as join applications and invitations, and lets the user agree to or
 * ignore the pending ones. Once the connection manager is bound, the activity registers for
 * incoming notice messages and starts a NoticeLoader thread. That thread fetches notices older
 * than the last listed one and posts them back for the UI thread. New notices from onCallBack go
 * to the front of the same messageList the adapter shows. A long press opens an agree/ignore
 * dialog whose choice comes back through onProgress. Agreeing sends a server request that carries
 * a callback holding the message, and ignoring updates the stored notice through ConnectManager.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.ProgressCallback;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.SingleChoiceDialog;
import com.jalviro.qmqzzs.widget.adapter.GroupNoticeAdapter;
import com.alnevio.online.domain.Message;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnMessageCallBack;
import com.alnevio.online.type.GroupNoticeType;
import com.alnevio.online.type.MessageType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GroupNoticeActivity extends ConnectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ProgressCallback, OnMessageCallBack{
		
		/**
		 * At most one loader runs at a time, because loadNotices starts a new NoticeLoader only
		 * when this thread is null or has finished.
		 */
		protected Thread noticeThread;	
		LoadTipFailedLayout failedLayout;
		CustomListView listView;
		GroupNoticeAdapter adapter;
		private Message selectedMessage;
		private SingleChoiceDialog popupDialog;
		private WeakCallbackHolder requestHandle;
		private ProgressDialogWrapper progressDialog;
		/**
		 * The adapter holds this same list. NoticeLoader's page is appended at the end on the UI thread,
		 * onCallBack adds new notices at the front, and the adapter shows changes only after
		 * notifyDataSetChanged.
		 */
		LinkedList messageList = new LinkedList();
		private long lastTime = 0L;
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_group_notice);
			
			initViews();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// connectManager is still null when the activity closes before a manager was bound, so
			// there is nothing to unregister then.
			if(connectManager != null){
				connectManager.unRegisterOnGroupNoticeMessageCallBack(this);
				connectManager.subGroupNoticeUnReadNum(false);
			}
		}

		@Override
		protected void bindConnectManager(ConnectManager connectManager) {
			super.bindConnectManager(connectManager);
			// Registering before the first load means notices that arrive while the page loads
			// still reach onCallBack.
			connectManager.registerOnGroupNoticeMessageCallBack(this);
			loadNotices();
		}
		
		/**
		 * Parses response.getData() as JSON and reads its respCode, with 0 as the fallback. A null
		 * response, an empty toString(), a missing key or a parse exception all give 0; for
		 * example, data {"respCode":1} gives 1, and non-JSON data gives 0.
		 */
		int getRespCode(ApiResponse response) {
			int respCode = 0;
			try {
				if ((response == null) || StringUtils.isEmpty(response.toString())) {
					respCode = 0;
				} else {
					JSONObject data = new JSONObject(response.getData());
					respCode = JsonUtils.getInt(data, "respCode", 0);
				}
			} catch (Exception e) {
				// do nothing
			}
			return respCode;
		}
		
		/**
		 * Sends the admin-side agree request for a pending notice. Any previous request handle is
		 * dispatched before requestHandle is replaced, and the progress dialog stays up until
		 * dismissProgress is called.
		 */
		private void adminAgreeJoin(long grpId, long toUid, long fromUid, String inviteSeqNo, Message message){
			showProgress();
			if(requestHandle != null){
				requestHandle.dispatch(true);
			}
			RequestParams params = new RequestParams();
			// The uid falls back to 0 when nobody is logged in or no profile is loaded.
			params.put("uid", AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null? AppState.getInstance().getUserProfile().getUid() : 0L);
			params.put("grpId", grpId);
			params.put("toUid", toUid);
			params.put("fromUid", fromUid);
			params.put("inviteSeqNo", inviteSeqNo);
			requestHandle = ApiRequest.request(this, ApiResponse.class, "http://api.chatservice.example/appservice/gmember/admin_agree_join", params, true, true, new GroupNoticeCallback(this, message), true);
		}
		
		/**
		 * Sends the invitee-side agree request. Unlike adminAgreeJoin it sends no toUid, and it
		 * hands the message to a GroupNoticeRetryCallback.
		 */
		private void beInvitedAgreeJoin(long grpId, long fromUid, String inviteSeqNo, Message message){
			showProgress();
			if(requestHandle != null){
				requestHandle.dispatch(true);
			}
			RequestParams params = new RequestParams();
			params.put("uid", AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null? AppState.getInstance().getUserProfile().getUid() : 0L);
			params.put("grpId", grpId);
			params.put("fromUid", fromUid);
			params.put("inviteSeqNo", inviteSeqNo);
			requestHandle = ApiRequest.request(this, ApiResponse.class, "http://api.chatservice.example/appservice/gmember/beinvited_agree_join", params, true, true, new GroupNoticeRetryCallback(this, message), true);
		}
		
		/**
		 * Moves a stored notice from fromType to toType, identified by group, sender, receiver and
		 * the current uid. A user profile must be loaded, because its uid is read without a null
		 * check.
		 */
		private void updateNoticeType(Message message, GroupNoticeType fromType, GroupNoticeType toType){
			if(connectManager != null){
				connectManager.updateGroupNoticeMessage(message.getGroupId(), message.getFromUserId(), message.getToUserId(), ("" + AppState.getInstance().getUserProfile().getUid()), fromType, toType);
			}	
		}
		
		/**
		 * Maps each of the three pending types to its failed or agreed counterpart. For example,
		 * GROUP_USER_INVITE with isFailed false becomes GROUP_USER_INVITE_AGREED. Any other type,
		 * or a null message, changes nothing.
		 */
		void applyNoticeResult(Message message, boolean isFailed){
			if(message != null){
				if(message.getReservedInt() == GroupNoticeType.GROUP_USER_INVITE.getValue()){
					updateNoticeType(message, GroupNoticeType.GROUP_USER_INVITE, isFailed? GroupNoticeType.GROUP_USER_INVITE_FAILURE : GroupNoticeType.GROUP_USER_INVITE_AGREED);
				} else if(message.getReservedInt() == GroupNoticeType.GROUP_USER_INVITE_AGREED_FOR.getValue()){
					updateNoticeType(message, GroupNoticeType.GROUP_USER_INVITE_AGREED_FOR, isFailed? GroupNoticeType.GROUP_USER_INVITE_AGREED_FOR_FAILURE : GroupNoticeType.GROUP_USER_INVITE_AGREED_FOR_AGREED);
				} else if(message.getReservedInt() == GroupNoticeType.GROUP_USER_JOIN_FOR.getValue()){
					updateNoticeType(message, GroupNoticeType.GROUP_USER_JOIN_FOR, isFailed? GroupNoticeType.GROUP_USER_JOIN_FOR_FAILURE : GroupNoticeType.GROUP_USER_JOIN_FOR_AGREED);
				}
			}
		}
			
		/**
		 * Marks a notice ignored by its message id. The success toast shows whenever the message
		 * and manager exist, even if the type matches none of the three cases.
		 */
		private void ignoreNotice(Message message){
			if(message != null && connectManager != null){
				if(message.getReservedInt() == GroupNoticeType.GROUP_USER_INVITE.getValue()){
					connectManager.updateGroupNoticeMessage(message.getMsgId(), GroupNoticeType.GROUP_USER_INVITE_IGNORE);
				} else if(message.getReservedInt() == GroupNoticeType.GROUP_USER_INVITE_AGREED_FOR.getValue()){
					connectManager.updateGroupNoticeMessage(message.getMsgId(), GroupNoticeType.GROUP_USER_INVITE_AGREED_FOR_IGNORE);
				} else if(message.getReservedInt() == GroupNoticeType.GROUP_USER_JOIN_FOR.getValue()){
					connectManager.updateGroupNoticeMessage(message.getMsgId(), GroupNoticeType.GROUP_USER_JOIN_FOR_IGNORE);
				}
				activity.showToast(R.string.operation_success);
			} else activity.showToast(R.string.operation_failed);
		}
		
		private void initViews(){
			failedLayout = (LoadTipFailedLayout) findViewById(R.id.group_notice_load_failed);
			failedLayout.setNorMalDrawable(R.drawable.no_group_notice_bg);
			failedLayout.setRestartOnClickListener(this);
			// When logged out, the empty/failed view shows the not-logged-in text instead of its
			// default text.
			if(!AppState.getInstance().isLoggedIn()){
				failedLayout.setFailedText(R.string.msg_list_not_login);
			}
			listView = (CustomListView) findViewById(R.id.group_notice_listView);
			// Pull gestures are turned off, so reloading happens only through loadNotices.
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			listView.setOnItemLongClickListener(this);
			listView.setOnItemClickListener(this);
			adapter = new GroupNoticeAdapter(this, messageList);
			listView.setAdapter(adapter);
		}
		
		private void loadNotices(){
			if(connectManager != null){
				// While the failure view is visible it is set back to state 0 before a reload.
				if(failedLayout.getVisibility() == View.VISIBLE){
					failedLayout.setState(0);
				}
				if(noticeThread == null || !noticeThread.isAlive()){
					noticeThread = new NoticeLoader();
					noticeThread.start();
				}
			}
		}
		
		class NoticeLoader extends Thread{
			final GroupNoticeActivity outer = GroupNoticeActivity.this;
			@Override
			public void run() {
				// Pages by time: the query uses the time of the last listed notice, which is 0
				// while the list is empty.
				long time = getLastMessageTime();
				// The manager query runs on this worker thread rather than on the UI thread.
				LinkedList messageTemplist = connectManager.getGroupNoticeMessageList(time);
				int count = messageTemplist.size();
				// The count lets the refresh step know how many entries this page added. The list and
				// views are updated through the posted runnable, not from this worker thread.
				postSafely(new GroupNoticeRefreshRunnable(this, count, messageTemplist));
			}
		}
		
		/**
		 * Pages are appended at the end, so the last entry marks where the next page starts. Every
		 * element is expected to be a Message.
		 */
		private long getLastMessageTime(){
			if(!messageList.isEmpty() && messageList.getLast() != null){
				return ((Message)messageList.getLast()).getTime();
			}
			return 0L;
		}
		
		/**
		 * One dialog is created lazily and reused. It cannot be cancelled, so it closes only
		 * through dismissProgress.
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
		public void onClick(View v) {
			// Clicks on txt_load_failed are ignored. Any other view using this listener, such as
			// the failed layout's restart control, triggers a reload.
			switch (v.getId()) {
				case R.id.txt_load_failed:
					break;
				default:
					loadNotices();
					break;
			}
		}
		
		/**
		 * A pending application or invitation opens its details, where it can be agreed as with a
		 * long press.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the list's header and footer give null
			Message msg = (Message) parent.getItemAtPosition(position);
			GroupNoticeType type = msg == null ? null : GroupNoticeType.createEnum(msg.getReservedInt());
			if(type == GroupNoticeType.GROUP_USER_JOIN_FOR || type == GroupNoticeType.GROUP_USER_INVITE_AGREED_FOR || type == GroupNoticeType.GROUP_USER_INVITE){
				// The detail screen receives the notice through this static field rather than
				// through the intent.
				GroupApplyDetailActivity.pendingMessage = msg;
				startActivity(new Intent(this, GroupApplyDetailActivity.class));
			}
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if(adapter != null){
				// position - 1 turns the list position into the adapter index by skipping the row
				// ahead of the data; position 1 maps to item 0.
				Message msg = adapter.getMessage(position - 1);
				if(msg != null){
					GroupNoticeType type = GroupNoticeType.createEnum(msg.getReservedInt());
					if(type == GroupNoticeType.GROUP_USER_JOIN_FOR || type == GroupNoticeType.GROUP_USER_INVITE_AGREED_FOR || type == GroupNoticeType.GROUP_USER_INVITE){
						selectedMessage = msg;
						ArrayList<String> popUpItems = new ArrayList<String>();
						popUpItems.add(getString(R.string.agree));
						popUpItems.add(getString(R.string.ignore));
						// The dialog reports its choice to onProgress: index 0 is agree and index
						// 1 is ignore. selectedMessage keeps the notice until then.
						popupDialog = new SingleChoiceDialog(activity, popUpItems, this);
						popupDialog.show();
					}
				}
			}
			// Returning true consumes the long press, so onItemClick does not also run for it.
			return true;
		}

		/**
		 * Picks the request and its user ids by notice type, always sending getToIdInfo as
		 * inviteSeqNo. For GROUP_USER_JOIN_FOR the applicant (fromUserId) is sent as toUid with
		 * fromUid 0. For GROUP_USER_INVITE_AGREED_FOR the invitee is toUserId and the inviter is
		 * fromUserId. Other types send nothing.
		 */
		public void handleNotice(Message msg) {
			if(msg != null){
				GroupNoticeType type = GroupNoticeType.createEnum(msg.getReservedInt());
				switch (type) {
				case GROUP_USER_JOIN_FOR: {
					adminAgreeJoin(msg.getGroupId(), msg.getFromUserId(), 0L, msg.getToIdInfo(), msg);
					break;
				}
				case GROUP_USER_INVITE_AGREED_FOR: {
					adminAgreeJoin(msg.getGroupId(), msg.getToUserId(), msg.getFromUserId(), msg.getToIdInfo(), msg);
					break;
				}
				case GROUP_USER_INVITE: {
					beInvitedAgreeJoin(msg.getGroupId(), msg.getFromUserId(), msg.getToIdInfo(), msg);
					break;
				}
				default:
					break;
				}
			}
		}

		@Override
		public void onProgress(int what) {
			// 0 is the first dialog item (agree); every other value is treated as ignore.
			switch(what){
			case 0:
			{
				UmengHelper.onEvent(activity, "Click_allow");
				handleNotice(selectedMessage);
				break;
			}
			default:
			{
				UmengHelper.onEvent(activity, "Click_ignore");
				ignoreNotice(selectedMessage);
				break;
			}
			}
			
		}

		@Override
		public void onCallBack(Message message) {
			// Only group notices and invites are kept. They go to the front because the loader
			// fills the list from newest to oldest.
			if(message.getMessageType() == MessageType.GROUP_NOTICE || message.getMessageType() == MessageType.GROUP_INVITE){
				messageList.addFirst(message);
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onCallBack() {
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public List getMessageList() {
			return messageList;
		}

}
