/*
 * Reacts to push callbacks by refreshing app state. Forum notifications trigger pulls of the
 * latest post and system messages. Feed events either bump counters in AppState or fetch the
 * dynamic count. User, group and relation changes refresh cached info. Pulls go through ApiRequest
 * with handler objects that write results back into AppState, and each new pull cancels the
 * previous one of the same kind. User-info loads run on a fixed thread pool guarded by lock, and
 * resetExecutor swaps the pool and starts a FriendListLoader.
 */
package com.jalviro.qmqzzs.session;

import ZXIN.DFeedMsgType;
import ZXIN.ForumNotiType;

import android.content.Context;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.alnevio.SocialManager;
import com.alnevio.correspondence.interfaces.OnDynamicListener;
import com.alnevio.correspondence.interfaces.OnForumNotifyMsgListener;
import com.alnevio.correspondence.interfaces.OnServerTimeChangeListener;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnGroupUpdateListener;
import com.alnevio.online.interfaces.OnRelationListChangeListener;
import com.alnevio.online.interfaces.OnUserInfoChangeListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 获取新的消息监听器
 * 收到通知后拉取服务器新消息
 *
 */
public class GetNewForumMessageListener implements OnDynamicListener, OnForumNotifyMsgListener, OnServerTimeChangeListener, 
OnGroupUpdateListener, OnRelationListChangeListener, OnUserInfoChangeListener {

	/**
	 * Package-visible so that FriendListLoader can read it; it stays null until setConnectManager
	 * is called, and until then FriendListLoader returns early.
	 */
	ConnectManager connectManager;
	/**
	 * Each holds the last request of its kind, and cancelRequest cancels it before a new request
	 * of that kind replaces it.
	 */
	private WeakCallbackHolder sysMsgRequest;
	private WeakCallbackHolder msgListRequest;
	private WeakCallbackHolder dynamicRequest;

	/**
	 * Guards both pool replacement and task submission, so a load is never submitted while the
	 * pool is being swapped.
	 */
	private final Object lock = new Object();

	/**
	 * Pool size comes from SystemUtils.defaultThreadCount().
	 */
	protected ExecutorService executor = Executors.newFixedThreadPool(SystemUtils.defaultThreadCount());

	public GetNewForumMessageListener() {
		// The constructor immediately queues a load for uid -1 on the pool created by the field
		// initializer.
		loadUserInfo(-1);
	}

	public void resetExecutor() {
		synchronized (lock) {
			if (!executor.isShutdown()) {
				// shutdownNow discards the old pool's queued UserInfoLoader tasks instead of
				// running them.
				executor.shutdownNow();
			}
			executor = Executors.newFixedThreadPool(SystemUtils.defaultThreadCount());
			// The new pool's first job reloads the friend, fan and idol info.
			executor.submit(new FriendListLoader(this));
		}
	}

	public void loadUserInfo(long uid) {
		synchronized (lock) {
			// Submissions to a pool that has been shut down are skipped rather than raising
			// RejectedExecutionException.
			if (!executor.isShutdown()) {
				executor.submit(new UserInfoLoader(this, uid));
			}
		}
	}

	void loadUsersInfo(List list) {
		// A null list or a non-Long element ends the loop with a logged error; ids already queued
		// stay queued.
		try {
			for (Object obj : list) {
				loadUserInfo(((Long) obj).longValue());
			}
		} catch (Exception e) {
			LoggerFactory.getInstance().log("forum_app",
					"GetNewForumMessageListener loadUserRelationUserInfo(...) err|" + e.toString(), e);
		}
	}

	public void setConnectManager(ConnectManager cm) {
		connectManager = cm;
	}

	/**
	 * 取消获取系统消息的请求
	 */
	public void cancelSysMsgRequest() {
		cancelRequest(sysMsgRequest);
	}

	/**
	 * 取消获取消息列表的请求
	 */
	public void cancelMsgListRequest() {
		cancelRequest(msgListRequest);
	}

	public void pullAll() {
		// pullAll uses the current server time and refresh false, so a failed or empty pull leaves
		// the stored messages untouched; the push path passes true instead.
		requestMsgList(0, AppState.getInstance().getServerTime(), false);
		requestSysMsgList(AppState.getInstance().getServerTime(), false);
		requestDynamicCount();
	}

	@Override
	public void onForumNotifyMsg(long id, String param, ForumNotiType status, long timestamp) {
		// isLoggedIn also calls SocialManager.destroy when it returns false, so a push received
		// after logout tears that down.
		if (isLoggedIn()) {
			switch (status) {
			case NOTIFYPULLMSGLIST:
				requestMsgList(id, timestamp, true);
				break;
			case NOTIFYPULLSYSMSGLIST:
				requestSysMsgList(timestamp, true);
				break;
			// Other notification types are ignored.
			default:
			}
		}
	}

	@Override
	public void onGroupMemberUpdate(long arg0, boolean arg1, long[] arg2) {

	}

	@Override
	public void onGroupMove(long arg0) {

	}

	@Override
	public void onGroupNoticeUpdate(long arg0) {

	}

	@Override
	public void onRelationListChange(int listType, boolean status, long uid) {
		// Only a change reported with uid 0 rebuilds the executor and reloads every relation list;
		// changes for a single user do nothing here.
		if (uid == 0) {
			resetExecutor();
		}
	}

	@Override
	public void onNewDynamic(long id, long uid, DFeedMsgType status, long param) {
		if (isLoggedIn()) {
			switch (status) {
			case YOUFRIENDPUBNEWDFEED:
				// A friend's new feed only bumps a local counter, while an operation on the user's
				// own feed refetches the count from the server.
				AppState.getInstance().incrementFriendDynamic();
				break;
			case YOURDFEEDOPERATED:
				requestDynamicCount();
				break;
			case NEWTOPICPUBED:
				AppState.getInstance().incrementNewTop();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onServerTimeChange(long time) {
		if (isLoggedIn()) {
			// Server time updates are applied only while logged in.
			AppState.getInstance().setServerTimeOffset(time);
		}
	}

	@Override
	public void onUserInfoChange(long uid) {
		if (!AppState.getInstance().isLoggedIn()) {
			Context context = AppState.getInstance().getContext();
			if (context != null) {
				SocialManager.destroy(context);
			}
			return;
		}
		// A change to another user refetches that user into UserCache; a change to the logged-in
		// user refreshes the session instead.
		if (AppState.getInstance().getUserProfile().getUid() != uid) {
			UserCache.fetchUser(null, uid, null, true);
		} else {
			Context context = AppState.getInstance().getContext();
			if (context != null) {
				ApiRequest.refreshSession(context);
			}
		}
	}

	@Override
	public void onGroupUpdate(long gid) {
		if (!AppState.getInstance().isLoggedIn()) {
			Context context = AppState.getInstance().getContext();
			if (context != null) {
				SocialManager.destroy(context);
			}
			return;
		}
		// Forces a reload of the group's info.
		GroupInfoLoader.loadGroupInfo(null, gid, null, true);
	}

	private void requestSysMsgList(long pubTime, final boolean refresh) {
		// Cancelling first leaves only the newest system-message pull active.
		cancelRequest(sysMsgRequest);
		RequestParams params = new RequestParams();
		final long msgId = AppState.getInstance().getSysMessageId();
		final boolean isnew = AppState.getInstance().hasSysMessage();
		// With a stored id such as 42, the request sends count -1 and msgId 42; with none, it asks
		// for one message from msgId 0. The id and the new flag are captured now so that the
		// handler compares against the state at request time.
		if (msgId > 0) {
			params.put("count", -1);
			params.put("msgId", msgId);
		} else {
			params.put("count", 1);
			params.put("msgId", 0);
		}

                    // The handler receives the captured id and flag, plus pubTime for its failure
                    // fallback.
                    sysMsgRequest = ApiRequest.request(null, PagedListResult.class, "http://api.forum.example/appservice/msg/get_sysmsg_list",
                                               params, true, true, true, new SysMsgPullHandler(this,refresh,msgId,isnew,pubTime),
                                               true);
	}

	private void requestMsgList(long msgId, long sendTime, final boolean refresh) {
		cancelRequest(msgListRequest);
		RequestParams params = new RequestParams();
		// The list is always requested as one item from msgid 0; msgId and sendTime go only to the
		// handler.
		params.put("count", 1);
		params.put("msgid", 0);

                    msgListRequest = ApiRequest.request(null, PagedListResult.class, "http://api.forum.example/appservice/mytopic/get_msg_list", params, true, true, true,
                                                        new PostMsgPullHandler(this,refresh,msgId,sendTime), true);
	}

	private void requestDynamicCount() {
		cancelRequest(dynamicRequest);

                    // The count request takes no parameters.
                    dynamicRequest = ApiRequest.request(null, ApiResponse.class, "http://api.forum.example/appservice/dymsg/get_dymsg_count", null, true, true, true,
                                                        new NoticeCountListener(this), true);
	}

	private boolean isLoggedIn() {
		if (!AppState.getInstance().isLoggedIn()) {
			Context context = AppState.getInstance().getContext();
			if (context != null) {
				SocialManager.destroy(context);
			}
			return false;
		}
		return true;
	}

	/**
	 * Before the first request of a kind, its holder is null and nothing is cancelled.
	 */
	private void cancelRequest(WeakCallbackHolder rh) {
		if (rh != null) {
			rh.dispatch(true);
		}
	}

}
