/*
 * Shows a topic's posts of type 3 in one paged list. onPostCreate reads the topic id and requests
 * a first batch, and every response reaches onSuccess2 and then showDynamicList. On a refresh that
 * returned ids, showDynamicList keeps the Square's full id list, then fills the adapter.
 * onLoadMore sends the next slice of up to 30 ids after the last shown post. If a slice's posts
 * come back empty, skipIndex and batchEnd move the next slice past it. The isRefresh field tells
 * response handling which kind of request was sent last.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.model.Square;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.DynamicAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

public class TopicEssenceDynamicActivity extends GestureBackActivity implements View.OnClickListener, AbsListView.OnScrollListener, ApiRequest.ApiCallback, CustomListView.RefreshListener {

	private long topicId;
	private boolean isRefresh;
	private String dynamicIds;
	private Square dynamicList;
	/** 空批次之后，下一批的起点 */
	private int skipIndex;
	/** 上一批请求的结束位置 */
	private int batchEnd;

	/**
	 * 是否展示滚动置顶message
	 */
	private boolean showScrollTop = false;
	/**
	 * 镇频道点滴列表
	 */
	private CustomListView listView;
	/** 镇频道点滴adapter */
	private DynamicAdapter adapter;

	/** 加载失败布局 */
	private LoadTipFailedLayout loadFailedLayout;

	private WeakCallbackHolder requestTask;

	private LinearLayout scrollTopLayout;

	/**
	 * Scans the stored id list linearly for dynamicId. An id of 0 or an absent id gives 0, so
	 * onLoadMore then restarts from index 1.
	 */
	private int findDynamicPosition(final long dynamicId) {
		if (dynamicId != 0) {
			int size = dynamicList.getDynamicIds().size();
			for (int i = 0; i < size; i++) {
				if (((Long) dynamicList.getDynamicIds().get(i)).longValue() == dynamicId)
					return i;
			}

		}
		return 0;
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		//话题下加载中控件
		loadFailedLayout = (LoadTipFailedLayout) findViewById(R.id.essence_dynamic_load_failed);
		loadFailedLayout.setFailedText(R.string.load_failed_and_restart);
		loadFailedLayout.setNorMalDrawable(R.drawable.no_topice_essence_bg);
		loadFailedLayout.setRestartOnClickListener(this);
		//点滴滚动到控件
		scrollTopLayout = (LinearLayout) findViewById(R.id.essence_dynamic_scroll_top);
		scrollTopLayout.setOnClickListener(this);
		scrollTopLayout.setVisibility(View.GONE);
		//点滴列表
		listView = (CustomListView) findViewById(R.id.essence_dynamic_list_view);
		listView.setOnRefreshEventListener(this);
		listView.setAutoLoadOnBottom(false);
		listView.setPullLoadEnable(false);
		listView.setOnScrollListener(this);
		listView.setDividerHeight(DensityUtils.pxToDp(activity, 5));
	}

	/**
	 * 加载镇频道点滴
	 *
	 * @param isRefresh
	 */
	private void loadDynamics(final boolean isRefresh) {
		// Only the newest request is kept; the previous holder receives dispatch(true) before it
		// is replaced.
		if (requestTask != null) {
			requestTask.dispatch(true);
		}

		// The loading state appears only while the list is not yet shown, that is before any data.
		if (listView != null && loadFailedLayout != null && !listView.isShown()) {
			loadFailedLayout.setState(0);
		}
		// showDynamicList reads this to decide whether the response replaces the stored id list.
		this.isRefresh = isRefresh;
		RequestParams params = new RequestParams();
		final long userId = AppState.getInstance().isLoggedIn()
				&& AppState.getInstance().getUserProfile() != null ? AppState
				.getInstance().getUserProfile().getUid() : 0;
		params.put("uid", userId);
		params.put("topicId", topicId);
		// Unlike the topic detail page, the topic id is sent to both endpoints.
		params.put("type", 3);
		params.put("num", 30L);
		String appUrl = "";
		// A refresh asks the topic endpoint. A page request asks the list endpoint with the
		// comma-joined ids chosen by onLoadMore.
		if (isRefresh) {
			//刷新链接
			appUrl = "http://service.app.example/appservice/dyTopic/get_dynamic_topic_square";
		} else {
			//自动请求更多链接
			appUrl = "http://service.app.example/appservice/dynamic/get_dynamic_list";
			params.put("dynamicId", dynamicIds);
		}
		requestTask = ApiRequest.request(activity, Square.class,
				appUrl, params, true, this, true, false);
	}

	/**
	 * 设置滚动置顶现实或者隐藏
	 *
	 * @param isShowScrollTop
	 */
	private void setScrollTopVisible(final boolean isShowScrollTop) {

		showScrollTop = isShowScrollTop;

		if (scrollTopLayout != null) {
			if (showScrollTop) {
				if (scrollTopLayout.getVisibility() != View.VISIBLE) {
					scrollTopLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (scrollTopLayout.getVisibility() != View.GONE) {
					scrollTopLayout.setVisibility(View.GONE);

				}
			}
		}
	}

	@Override
	public void onFailure(int arg0, String arg1, ApiResponse arg2, Throwable arg3) {

		// The failed state replaces the page only when no list is shown. Otherwise the running
		// progress ends, and a load-more failure also turns auto-loading off with a toast.
		if (!listView.isShown()) {
			loadFailedLayout.setState(1);
		}

		if (listView.isRefreshing()) {
			listView.finishRefreshWithState(true, false);
		}
		if (listView.isLoadingMore()) {
			listView.setAutoLoadOnBottom(false);
			listView.stopLoadMore();
			activity.showToast(R.string.load_failed);
		}
	}

	@Override
	public void onSuccess2(BaseModel baseModel) {

		/** 展示数据列表 */
		showDynamicList((Square) baseModel);

	}

	/**
	 * 展示点滴列表
	 *
	 * @param dynamicList
	 */
	public void showDynamicList(Square dynamicList) {

		// Only a refresh that returned ids replaces the stored list, so paged responses and empty
		// refreshes keep the old one.
		if (isRefresh) {
			if (dynamicList.getDynamicIds().size() > 0) {
				this.dynamicList = dynamicList;
			}
		}

		ArrayList<Dynamic> dynamics = dynamicList.getDynamics();

		if (dynamics.size() > 0) {


			if (adapter == null) {
				adapter = new DynamicAdapter(this, dynamics, this);
				listView.setAdapter(adapter);
			} else {
				// Later responses go to the existing adapter along with whether a pull-to-refresh
				// is in progress.
				adapter.setData(dynamics, listView.isRefreshing());
			}

			listView.setVisibility(View.VISIBLE);
			loadFailedLayout.setState(2);

			// Auto-load stays on only while the id list covers every shown row and holds at least
			// 30 ids. Example: 80 ids and 30 rows enable it.
			if ((this.dynamicList.getDynamicIds().size()) >= adapter.getCount()
					&& this.dynamicList.getDynamicIds().size() >= 30) {
				listView.setAutoLoadOnBottom(true);
				listView.setPullLoadEnable(true);
			} else {
				listView.setAutoLoadOnBottom(false);
				listView.setPullLoadEnable(false);
			}

			if (listView.isRefreshing()) {
				listView.finishRefresh(true);
			}
			if (listView.isLoadingMore()) {
				listView.stopLoadMore();
			}
		} else if (!isRefresh && adapter != null && this.dynamicList != null) {
			// 本批点滴都已不存在，接着请求下一批
			skipIndex = batchEnd;
			// An empty paged batch moves the next start past that batch. Example: after sending
			// slice 30..59, batchEnd is 60. The last shown post is still at index 29, yet
			// onLoadMore starts at max(30, 60) = 60. This repeats until a batch has posts or the
			// ids run out.
			onLoadMore();
		} else {
			if (listView.isRefreshing()) {
				listView.finishRefreshWithDelay();
			}
			if (listView.isLoadingMore()) {
				listView.stopLoadMore();
				listView.setPullLoadEnable(false);
				activity.showToast(R.string.not_has_data);
			}
			//加载项目列表为空
			if (!listView.isShown()) {
				// An empty result with nothing on screen puts the layout in state 3.
				loadFailedLayout.setState(3);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Stops a running load-more before refreshing, so only one progress indicator remains.
		if (listView.isLoadingMore()) {
			listView.stopLoadMore();
		}
		loadDynamics(true);
	}

	@Override
	public void onLoadMore() {
		if (listView.isRefreshing()) {
			listView.finishRefreshWithDelay();
		}

		if (adapter != null && this.dynamicList != null && adapter.getCount() > 0
				&& this.dynamicList.getDynamicIds().size() >= adapter.getCount()) {

			// Here the adapter's very last row is treated as the last shown post.
			long dynamicId = adapter.getDynamic(adapter.getCount() - 1).getDynamicId();
			long lastDynamicId = ((Long) this.dynamicList
					.getDynamicIds().get(
							this.dynamicList.getDynamicIds()
									.size() - 1)).longValue();
			// Reaching the final id in the list stops paging and shows a no-more-data toast.
			if (dynamicId == lastDynamicId) {
				listView.setPullLoadEnable(false);
				activity.showToast(R.string.not_has_data);
			} else {
				// The slice starts after the last shown post or at skipIndex, whichever is later,
				// and skipIndex is then cleared. The end is clamped to the list size: 45 ids with
				// a start of 30 send 15 ids.
				int size = Math.max(findDynamicPosition(dynamicId) + 1, skipIndex);
				skipIndex = 0;
				int max = (int) (size + 30);
				JSONArray array = new JSONArray();
				if (max > this.dynamicList.getDynamicIds().size()) {
					max = this.dynamicList.getDynamicIds().size();
				}

				for (int i = size; i < max; i++) {
					array.put(this.dynamicList.getDynamicIds().get(i));
				}
				if (array.length() > 0) {
					// Stripping the brackets from the JSONArray text leaves comma-separated ids.
					// batchEnd keeps the slice end for the empty-batch skip.
					dynamicIds = array.toString().replace("[", "").replace("]", "");
					batchEnd = max;
					loadDynamics(false);
				} else {
					listView.stopLoadMore();
					listView.setPullLoadEnable(false);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Code 105 brings updated praise and comment counts for one post. Nothing changes
				// when the id is 0 or both counts are 0.
				case 105:
					if (data != null) {
						//动态ID
						long dynamicId = data.getLongExtra("dynamicId", 0);
						//评论数量
						int commentCount = data.getIntExtra("commentCount", 0);
						//praise数量
						int praiseCount = data.getIntExtra("praiseCount", 0);
						//是否可以praise
						boolean praiseAble = data.getBooleanExtra("praiseAble", true);
					/** dynamicId 不等于0, 而且 commentCount,praiseCount不都等0 */
						if (dynamicId != 0 && (commentCount != 0 || praiseCount != 0) && adapter != null) {
							//更新评论数量
							adapter.updateDynamic(dynamicId,
									praiseCount, commentCount,praiseAble);
						}
					}
					break;
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.essence_dynamic_scroll_top:
				listView.setSelection(0);
				setScrollTopVisible(false);
				break;
			case R.id.txt_load_failed:
			// With posts shown, a retry repeats a page request using the last dynamicIds;
			// otherwise it reloads from the start.
			case R.id.img_normal:
				//加载失败和该话题下没有点滴显示
				if (adapter != null && adapter.getCount() > 0) {
					loadDynamics(false);
				} else {
					loadDynamics(true);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_essence_dynamic);
		if (getIntent() == null) {
			finish();
		} else {
			initViews();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Intent intent = getIntent();
		topicId = intent.getLongExtra("topicId", 0);
		// The first request is always a refresh of the topic's list.
		loadDynamics(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible 25 with 6 visible gives 31 > 30, so the flag is set. The button
		// only updates in onScrollStateChanged.
		if (firstVisibleItem + visibleItemCount > 30) {
			showScrollTop = true;
		} else {
			showScrollTop = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		setScrollTopVisible(showScrollTop);
	}

}
