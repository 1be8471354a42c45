package com.jalviro.qmqzzs.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.DynamicMessageActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.qmqzzs.callback.RefreshCallback;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CircleImageView;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.DynamicAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Friend feed with pull-to-refresh and cursor paging by dynamic id, 30 items per page, plus a
 * header row showing the unread dynamic-message notice.
 */
public class FriendDynamicFragment extends
		LazyFragment implements
		View.OnClickListener,
		AbsListView.OnScrollListener,
		RefreshCallback,
		RetryCallback,
		ApiRequest.ApiCallback,
		CustomListView.RefreshListener {
	private CustomListView listView;
	private LoadTipFailedLayout loadFailedLayout;
	private DynamicAdapter adapter;
	private WeakCallbackHolder requestTask;

	/**
	 * Paging cursor. 0 requests the first page; onLoadMore sets it to the id of the last item
	 * shown.
	 */
	private long lastDynamicId = 0;
	private boolean isScrolledPastThreshold = false;
	private LinearLayout notificationLayout;
	private CircleImageView notificationHead;
	private TextView notificationText;

	private boolean isFirstPage;
	private LinearLayout scrollTopButton;

	/**
	 * Counts above 99 are capped for display, e.g. 150 shows "99+". Zero or negative hides the
	 * notice. Does nothing until initViews has created the header.
	 */
	final void showNotification(int dataPackageSize, long uId) {
		String dataPackageSizeStr = dataPackageSize + "";
		if (notificationLayout != null) {
			if (dataPackageSize > 0) {
				notificationLayout.setVisibility(View.VISIBLE);
				if (dataPackageSize > 99) {
					dataPackageSizeStr = "99+";
				}
				notificationText.setText(String.format(getString(R.string.dynamic_message_notification_toast),
						dataPackageSizeStr));
				UserInfoBinder binder = UserInfoBinder.create(notificationHead, uId);
				UiHelper.loadAndNotify(activity, binder, uId);
			}
			else {
				notificationLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_frienddynamic, null);
		return view;
	}

	/**
	 * Removes the same three AppState registrations made in initViews, so AppState keeps no
	 * reference to this fragment after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppState.getInstance().removeForumListener((RetryCallback) this);
		AppState.getInstance().removeDynamicListener((RefreshCallback) this);
		AppState.getInstance().removeNoticeListener(this);
	}

	/**
	 * Only records the flag here. The button itself changes in onScrollStateChanged, so it is not
	 * toggled on every scroll frame. The 30 matches the page size sent in loadData.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		isScrolledPastThreshold = firstVisibleItem + visibleItemCount > 30;
	}

	private void setScrollTopVisible(boolean isVisible) {
		isScrolledPastThreshold = isVisible;
		if (scrollTopButton != null) {
			if (isScrolledPastThreshold) {
				// The visibility is compared first so setVisibility is called only when it
				// actually changes.
				if (scrollTopButton.getVisibility() != View.VISIBLE) {
					scrollTopButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (scrollTopButton.getVisibility() != View.GONE) {
					scrollTopButton.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		setScrollTopVisible(isScrolledPastThreshold);
	}

	private void initViews() {
		loadFailedLayout = (LoadTipFailedLayout) findView(R.id.friend_dynamic_load_failed);
		loadFailedLayout.setFailedText(R.string.load_failed_and_restart);
		loadFailedLayout.setNorMalDrawable(R.drawable.no_friends_dynamic_bg);
		loadFailedLayout.setRestartOnClickListener(this);
		scrollTopButton = (LinearLayout) findView(R.id.friend_dynamic_scroll_top);
		scrollTopButton.setOnClickListener(this);
		scrollTopButton.setVisibility(View.GONE);
		listView = (CustomListView) findView(R.id.friend_dynamic_list_view);
		listView.setOnRefreshEventListener(this);
		listView.setAutoLoadOnBottom(false);
		listView.setPullLoadEnable(false);
		listView.setOnScrollListener(this);
		listView.setDividerHeight(0);
		// 动态消息提示
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_dynamic_notice_message, null);
		notificationLayout = (LinearLayout) view.findViewById(R.id.message_notification_layout);
		notificationHead = (CircleImageView) view.findViewById(R.id.message_notification_img_head);
		notificationText = (TextView) view.findViewById(R.id.message_notification_txt_toast);
		notificationLayout.setOnClickListener(this);
		notificationLayout.setVisibility(View.GONE);
		// This header is added before onListLoaded first sets an adapter; on older Android
		// versions addHeaderView throws once an adapter is set.
		listView.addHeaderView(view);

		AppState.getInstance().addForumListener((RetryCallback) this);
		AppState.getInstance().addDynamicListener((RefreshCallback) this);
		AppState.getInstance().addNoticeListener(this);
	}

	/**
	 * Not logged in: shows the tip and opens the login page, and no request is sent. Logged in:
	 * requests one page that starts after lastDynamicId.
	 */
	void loadData() {
		boolean isLogin = AppState.getInstance().isLoggedIn();
		if (!isLogin) {
			loadFailedLayout.setFailedText(R.string.not_login_tip);
			// 未登录时显示提示并打开登录页
			loadFailedLayout.setState(1);
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
		} else {
			loadFailedLayout.setFailedText(R.string.load_failed_and_restart);
			if (requestTask != null) {
				requestTask.dispatch(true);
			}
			if (listView != null && !listView.isShown()) {
				loadFailedLayout.setState(0);
			}
			// Captured when the request is sent, because onListLoaded needs to know whether this
			// response is the first page and the cursor may change before it arrives.
			isFirstPage = lastDynamicId == 0;
			RequestParams requestParams = new RequestParams();
			// Sends 0 as uid when no profile is available.
			requestParams.put("uid", AppState.getInstance().isLoggedIn()
					&& AppState.getInstance().getUserProfile() != null ? AppState
					.getInstance().getUserProfile().getUid() : 0L);
			requestParams.put("dynamicId", lastDynamicId);
			// Page size. onListLoaded treats fewer than 30 items as the last page.
			requestParams.put("count", 30L);
			requestTask = ApiRequest.request(
					activity,
					PagedListResult.class,
					"http://service.example/appservice/userdy/get_myfri_dynamic",
					requestParams, true, true, this, true, true);
		}
	}

	@Override
	public void onFailure(int statusCode, String message,
						  ApiResponse response, Throwable exception) {
		// 加载失败后显示重试提示
		if (!listView.isShown()) {
			loadFailedLayout.setState(1);
		}
		if (listView.isRefreshing()) {
			listView.finishRefreshWithState(true, false);
		}
		if (listView.isLoadingMore()) {
			// After a failed load-more, loading at the bottom is turned off so the list does not
			// immediately start the same request again.
			listView.setAutoLoadOnBottom(false);
			listView.stopLoadMore();
			activity.showToast(R.string.load_failed);
		}
	}

	/**
	 * The adapter is created on the first non-empty page. Later pages go through setData, which
	 * is also told whether a refresh is running.
	 */
	public void onListLoaded(PagedListResult dataPackage) {
		dataPackage.loadItems(Dynamic.class);
		ArrayList<Dynamic> dataList = dataPackage.getDataList();
		if (dataList.size() > 0) {
			if (adapter == null) {
				if (isFirstPage) {
					onRefresh2();
				}
				adapter = new DynamicAdapter(activity, this, dataList, this);
				listView.setAdapter(adapter);
			}
			else {
				adapter.setData(dataList, listView.isRefreshing());
			}

			// The friend-dynamic counter is cleared only by a first page that came from the
			// server. A cached first page leaves it as is.
			if (isFirstPage
					&& AppState.getInstance().getFriendDynamicCount() > 0) {
				if (!dataPackage.isFromCache()) {
					AppState.getInstance().clearFriendDynamic();
				}
			}
			listView.setVisibility(View.VISIBLE);
			loadFailedLayout.setState(2);
			// A short page (e.g. 12 of 30) means no more data, so automatic loading at the bottom
			// stops. A full page enables more loading.
			if (dataList.size() < 30) {
				listView.setAutoLoadOnBottom(false);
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
		} else {
			if (listView.isRefreshing()) {
				listView.finishRefreshWithDelay();
			}
			if (listView.isLoadingMore()) {
				listView.stopLoadMore();
				listView.setPullLoadEnable(false);
				activity.showToast(R.string.not_has_data);
			}
			// 第一次加载，没有数据应该显示提示
			if (!listView.isShown()) {
				loadFailedLayout.setState(3);
			}
		}
	}

	@Override
	public void onSuccess(BaseModel data) {
		onListLoaded((PagedListResult) data);
	}

	/**
	 * Reloads through activity.postSafely instead of calling loadData directly.
	 */
	@Override
	public void onRetry() {
		activity.postSafely(new LoadDataRunnable(FriendDynamicFragment.this));
	}

	/**
	 * Lazy loading: the first data request happens when the fragment is marked loaded.
	 */
	@Override
	protected void markLoaded() {
		super.markLoaded();
		loadData();
	}

	/**
	 * Stops any load-more first. Resetting the cursor to 0 makes loadData fetch the first page,
	 * with isFirstPage true.
	 */
	@Override
	public void onRefresh() {
		if (listView.isLoadingMore()) {
			listView.stopLoadMore();
		}
		lastDynamicId = 0;
		loadData();
	}

	@Override
	public void onRefresh2() {
		activity.postSafely(new ShowNotificationRunnable(FriendDynamicFragment.this));
	}

	/**
	 * The cursor is the id of the last adapter item. With no adapter, no items, or a null last
	 * item, nothing is requested.
	 */
	@Override
	public void onLoadMore() {
		if (listView.isRefreshing()) {
			listView.finishRefreshWithDelay();
		}
		if (adapter != null && adapter.getCount() > 0) {
			Dynamic dynamic = adapter.getDynamic(adapter.getCount() - 1);
			if (dynamic != null) {
				lastDynamicId = dynamic.getDynamicId();
				loadData();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 105:
				if (data != null) {
					long dynamicId = data.getLongExtra("dynamicId", 0);
					int commentCount = data.getIntExtra("commentCount", 0);
					int praiseCount = data.getIntExtra("praiseCount", 0);
					boolean praiseAble = data.getBooleanExtra("praiseAble", true);
					// Extras default to 0. A result with a zero id, or with both counts zero, is
					// not applied, e.g. 0 comments and 0 praises leaves the item unchanged.
					if (dynamicId != 0 && (commentCount != 0 || praiseCount != 0)
							&& adapter != null) {
						adapter.updateDynamic(dynamicId, praiseCount, commentCount,
								praiseAble);
					}
				}
				break;
			case 104:
				if (data == null) {
					break;
				}
				Serializable serializable = data.getSerializableExtra("dynamic");
				if (serializable != null) {
					Dynamic dynamic = (Dynamic) serializable;
					// With no adapter yet, the new item is not inserted; the whole list is
					// refreshed instead. Otherwise it is added, the list jumps to the top, and the
					// state used for a populated list (as in onListLoaded) is set.
					if (adapter != null) {
						adapter.addDynamic(dynamic);
						if (listView != null) {
							listView.setSelection(0);
							setScrollTopVisible(false);
						}
						if (loadFailedLayout != null && loadFailedLayout.getState() != 2) {
							loadFailedLayout.setState(2);
						}
					} else {
						onRefresh();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the failure text and the empty image act as retry. Without a login they open the
		// login page instead of loading.
		case R.id.txt_load_failed:
		case R.id.img_normal:
			boolean isLogin = AppState.getInstance().isLoggedIn();
			if (!isLogin) {
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
			} else {
				loadData();
			}
			break;
		case R.id.friend_dynamic_scroll_top:
			listView.setSelection(0);
			setScrollTopVisible(false);
			break;
			case R.id.message_notification_layout:
				startActivity(new Intent(activity, DynamicMessageActivity.class));
				break;
		default:
			break;
		}
	}
}
