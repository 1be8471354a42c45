/*
 * Pages through system messages from a remote list endpoint, 15 per request, and shows them in a
 * CustomListView that supports pull-to-refresh and load-more. loadData sends msgId as the paging
 * cursor, where 0 means the first page. The response lands in onMessageListLoaded or onFailure,
 * which update the adapter, the list's refresh and load-more flags, and the LoadTipFailedLayout
 * state. The first message of each first page is stored in AppState as the current system message.
 * onCancel compares AppState's message id with lastMsgId to decide whether to reload; when the
 * activity is not resumed, the reload waits in pendingRefresh until onResume. AppState listeners
 * are added in initViews and removed in onDestroy.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.CancelCallback;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.SysMessage;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.SocialConnector;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.SystemMessageAdapter;

import java.util.ArrayList;

/**
 * @Description: 系统消息列表
 */
public class SystemMessageActivity extends GestureBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RetryCallback, CancelCallback,ApiRequest.ApiCallback,CustomListView.RefreshListener {

	private SystemMessageAdapter adapter;
	/**
	 * Set by onCancel while the activity is not resumed; refreshIfPending reads it on the next
	 * onResume.
	 */
	private boolean pendingRefresh = false;
	private CustomListView listView;
	LoadTipFailedLayout loadTipLayout;
	/**
	 * Paging cursor sent as "msgId": 0 requests the first page, and onLoadMore sets it to the id
	 * of the last message in the adapter.
	 */
	long msgId = 0;
	/**
	 * Id of the first message from the most recent first-page load, compared against AppState in
	 * onCancel.
	 */
	private long lastMsgId = 0;
	/**
	 * Handle of the latest request; before a new request replaces it, it is called with
	 * dispatch(true).
	 */
	private WeakCallbackHolder requestHandle;

	/**
	 * 初始化界面功能
	 */
	private void initViews() {
		// 资源初始化
		loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
		loadTipLayout.setNormalText(R.string.msg_list_normal);
		loadTipLayout.setNorMalDrawable(R.drawable.no_sysmsg_bg);
		if (!AppState.getInstance().isLoggedIn()) {
			loadTipLayout.setFailedText(R.string.msg_list_not_login);
		}
		// 列表初始化
		listView = (CustomListView) findViewById(R.id.list_view);
		listView.setAutoLoadOnBottom(true);
		listView.setOnRefreshEventListener(this);
		listView.setOnItemClickListener(this);
		loadTipLayout.setRestartOnClickListener(this);
		// 注册监听
		AppState.getInstance().addForumListener(this);
		AppState.getInstance().addSysListener(this);
	}

	/**
	 * 加载数据
	 */
	final void loadData() {
		// While the list is still hidden (nothing has loaded yet), the tip layout shows state 0.
		if (!listView.isShown()) {
			loadTipLayout.setState(0);
		}
		if (requestHandle != null) {
			requestHandle.dispatch(true);
		}
		RequestParams params = new RequestParams();
		params.put("count",15L);
		params.put("msgId",msgId);
		// A first-page load also calls cancelSysMsgRequest on the shared SocialConnector listener.
		if (msgId == 0) {
			SocialConnector.getSharedListener().cancelSysMsgRequest();
		}
		// The final argument is true only for first-page loads, because it is the expression msgId
		// == 0.
		requestHandle = ApiRequest.request(this.activity,
				PagedListResult.class, "http://service.example/appservice/msg/get_sysmsg_list", params,
				true, true, true, SystemMessageActivity.this, true,
				msgId == 0);
	}

	/**
	 * Restarts from the first page. The flag is cleared only after loadData has been issued.
	 */
	private void refreshIfPending() {
		if (pendingRefresh) {
			msgId = 0;
			loadData();
			pendingRefresh = false;
		}
	}

	@Override
	public void onFailure(int statusCode, String message, ApiResponse response, Throwable error) {

		// State 1 is shown only when nothing is displayed yet. A failed load-more also disables
		// further paging and shows a toast.
		if (!listView.isShown()){
			loadTipLayout.setState(1);
		}
		
		if(listView.isRefreshing()){
			listView.finishRefreshWithState(true,false);
		}
		if(listView.isLoadingMore()){
			listView.setPullLoadEnable(false);
			listView.stopLoadMore();
			activity.showToast(R.string.load_failed);
		}
	}

	@Override
	public void onSuccess2(BaseModel response) {
		onMessageListLoaded((PagedListResult) response);
	}

	public void onMessageListLoaded(PagedListResult result) {
		boolean firstPage;
		// loadItems must run before getDataList so that the unchecked cast yields SysMessage
		// elements.
		result.loadItems(SysMessage.class);
		@SuppressWarnings("unchecked")
		ArrayList<SysMessage> list = (ArrayList<SysMessage>)result.getDataList();
		// An empty page is handled per mode. A refresh clears AppState's message, a load-more
		// disables further paging, and a still-hidden list switches the tip layout to state 3.
		if (list.isEmpty()) {
			if (listView.isRefreshing()) {
				AppState.getInstance().setSysMessage(null);
				listView.finishRefreshWithDelay();
			}
			if (listView.isLoadingMore()) {
				listView.stopLoadMore();
				listView.setPullLoadEnable(false);
				activity.showToast(R.string.not_has_data);
			}
			if(!listView.isShown()){
				AppState.getInstance().setSysMessage(null);
				loadTipLayout.setState(3);
			}
			return;
		}
		// The first successful response creates the adapter and always counts as a first page.
		if (adapter == null) {
			adapter = new SystemMessageAdapter(activity, list);
			listView.setAdapter(adapter);
			firstPage = true;
		} else {
			// Later responses count as a first page when refreshing, when the list is still
			// hidden, or when msgId is 0. The second argument to setMessages is true only for such
			// a page outside load-more.
			firstPage = listView.isRefreshing() || !listView.isShown() || msgId == 0;
			adapter.setMessages(list,
					firstPage && !listView.isLoadingMore());
		}
		listView.setVisibility(View.VISIBLE);
		loadTipLayout.setState(2);
		// On a first page, item 0 is recorded in lastMsgId, marked not new, and stored in
		// AppState.
		if (firstPage) {
			SysMessage sysMessage = adapter.getMessage(0);
			lastMsgId = sysMessage.getMsgId();
			sysMessage.setNew(false);
			AppState.getInstance().setSysMessage(sysMessage);
		}
		// A first page shorter than a full request means there is nothing more to load. For
		// example, 9 items disable paging, while 15 items keep it on. A non-first page always
		// re-enables paging.
		if (firstPage&& list.size() < 15) {
			listView.setAutoLoadOnBottom(false);
			listView.setPullLoadEnable(false);
		} else {
			listView.setAutoLoadOnBottom(true);
			listView.setPullLoadEnable(true);
		}
		if (listView.isRefreshing()) {
			listView.finishRefresh(true);
		}
		if (listView.isLoadingMore()) {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onRetry() {
		// Retry does not reload directly; it posts a SystemMessageLoadFailedRunnable through
		// postSafely.
		activity.postSafely(new SystemMessageLoadFailedRunnable(this));
	}
	
	@Override
	protected void doFinish(boolean onPause) {
		super.doFinish(onPause);
		// On finish, AppState's current message is marked not new and written back.
		SysMessage sysMessage = AppState.getInstance().getSysMessage();
		if (sysMessage != null) {
			sysMessage.setNew(false);
			AppState.getInstance().setSysMessage(sysMessage);
		}
	}
	@Override
	public void onRefresh() {
		// A refresh resets the cursor and stops any load-more in progress, so the request fetches
		// the first page.
		msgId = 0;
		if (listView.isLoadingMore()) {
			listView.stopLoadMore();
		}
		loadData();
	}

	@Override
	public void onCancel() {
		// A reload is needed only when AppState holds a message whose id differs from lastMsgId.
		if (AppState.getInstance().hasSysMessage()
				&& lastMsgId != AppState.getInstance().getSysMessageId()) {
			if (isResumed()) {
				postSafely(new SystemMessageReloadRunnable(this));
			} else {
				pendingRefresh = true;
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (adapter != null && !adapter.isEmpty()) {
			// Example: with 30 items loaded, msgId becomes the id of item 29. An empty or missing
			// adapter leaves msgId unchanged.
			msgId = adapter.getMessage(adapter.getCount() - 1).getMsgId();
		}
		if(listView.isRefreshing())
			listView.finishRefreshWithDelay();
		loadData();
	}

	@Override
	public void onClick(View v) {
		// The tip image and the failure text both reload using the current msgId.
		switch (v.getId()) {
		case R.id.img_normal:
			loadData();
			break;
		case R.id.txt_load_failed:
			loadData();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_message);
		// Views and listeners are set up here, but the first request waits for onPostCreate.
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppState.getInstance().removeForumListener(this);
		AppState.getInstance().removeSysListener(this);
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,long id) {
		// The list position includes header rows, so they are subtracted. For example, with one
		// header, position 3 maps to adapter item 2; taps on a header produce a negative position
		// and are ignored.
		position = position - listView.getHeaderViewsCount();
		if (position >= 0) {
			SysMessage systemMesage = adapter.getMessage(position);
			long topicId = systemMesage.getTopicId();
			// A message with a positive topicId opens PostInfoActivity under "key_tid". Any other
			// message opens SystemDetailActivity with the message serialized under "sysMsg_key",
			// the key that activity reads.
			if (topicId > 0) {
				Intent intent = new Intent(this.activity,
						PostInfoActivity.class);
				intent.putExtra("key_tid", topicId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, SystemDetailActivity.class);
				intent.putExtra("sysMsg_key", systemMesage);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Performs any reload that onCancel deferred while the activity was in the background.
		refreshIfPending();
	}
}
