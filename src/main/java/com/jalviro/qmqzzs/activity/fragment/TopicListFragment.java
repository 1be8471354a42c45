/*
 * Shows a pull-to-refresh list of topics fetched from a service endpoint, with a button that
 * scrolls back to the top. Loading starts from markLoaded, from pull refresh and from the
 * load-failed layout's retry views, always through requestTopics. ApiRequest answers into
 * onSuccess2 or onFailure. Results either build the adapter or replace its items, then end the
 * refresh indicator and choose the load-failed layout's state. Load-more is switched off, and
 * onLoadMore does nothing.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jalviro.app.R;
import com.jalviro.app.activity.TopicDetailsActivity;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.TopicInfo2;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.TopicListAdapter;

import java.util.ArrayList;

public class TopicListFragment extends LazyFragment implements View.OnClickListener, AbsListView.OnScrollListener, 
	AdapterView.OnItemClickListener, ApiRequest.ApiCallback, CustomListView.RefreshListener{

	/**
	 * Holder of the latest request; requestTopics dispatches it with true before starting the next
	 * one.
	 */
	private WeakCallbackHolder request;
	/**
	 * onScroll updates it on every scroll callback, but the button only follows it when the scroll
	 * state changes.
	 */
	private boolean scrolledPastThreshold = false;
	private TopicListAdapter adapter;
	private CustomListView topicList;
	private LoadTipFailedLayout loadFailedLayout;
	private LinearLayout scrollTopButton;

	private void initViews() {
		loadFailedLayout = (LoadTipFailedLayout) findView(R.id.topic_load_failed);
		loadFailedLayout.setFailedText(R.string.load_failed_and_restart);
		loadFailedLayout.setNorMalDrawable(R.drawable.no_topic_bg);
		loadFailedLayout.setRestartOnClickListener(this);
		scrollTopButton = (LinearLayout) findView(R.id.topic_scroll_top);
		scrollTopButton.setOnClickListener(this);
		scrollTopButton.setVisibility(View.GONE);

		topicList = (CustomListView) findView(R.id.topic_list_view);
		topicList.setAutoLoadOnBottom(false);
		topicList.setPullLoadEnable(false);
		topicList.setOnScrollListener(this);
		topicList.setOnItemClickListener(this);
		topicList.setOnRefreshEventListener(this);
	}

	/**
	 * Visibility changes only when it differs from the current one, and nothing happens before
	 * initViews has found the button.
	 */
	private void setScrollTopVisible(boolean visible) {
		scrolledPastThreshold = visible;
		if (null != scrollTopButton) {
			if (scrolledPastThreshold) {
				if (scrollTopButton.getVisibility() != View.VISIBLE)
					scrollTopButton.setVisibility(View.VISIBLE);
			} else {
				if (scrollTopButton.getVisibility() != View.GONE)
					scrollTopButton.setVisibility(View.GONE);
			}
		}
	}

	private void requestTopics() {
		if (request != null) {
			request.dispatch(true);
		}
		// The loading state 0 appears only while the list isn't displayed, so a refresh over
		// visible topics keeps them on screen.
		if (null != topicList && null != loadFailedLayout && !topicList.isShown()){
			loadFailedLayout.setState(0);
		}
		// ApiRequest parses the answer as a PagedListResult and calls back into this fragment.
		request = ApiRequest.request(activity,
				PagedListResult.class,
				"http://service.app.example/appservice/dyTopic/get_dynamic_topic", null, true, this,
				true, true);
	}

	@Override
	public void onFailure(int errorCode, String msg, ApiResponse response,
			Throwable cause) {
		// State 1 covers the screen only when no list is shown; a failed refresh or load-more
		// keeps the current items and just ends its indicator.
		if (!topicList.isShown()) {
			loadFailedLayout.setState(1);
		}
		if (topicList.isRefreshing()) {
			topicList.finishRefreshWithState(true, false);
		}
		if (topicList.isLoadingMore()) {
			topicList.setAutoLoadOnBottom(false);
			topicList.stopLoadMore();
			activity.showToast(R.string.load_failed);
		}
	}

	public void onTopicsLoaded(PagedListResult model) {
		// Items are parsed as TopicInfo2 before the data list is read.
		model.loadItems(TopicInfo2.class);
		ArrayList<Object> topics = model.getDataList();
		if (!topics.isEmpty()) {
			// The first non-empty result creates the adapter. Later ones go to setTopics with the
			// current refreshing flag, so that call must come before finishRefresh below.
			if (null == adapter) {
				adapter = new TopicListAdapter(activity, topics);
				topicList.setAdapter(adapter);
				// The new-topic count is cleared only when it is positive and the model reports
				// not loaded.
				if (AppState.getInstance().getNewTopCount() > 0 && !model.isLoaded()) {//如果有红点就需要清除
					AppState.getInstance().clearNewTop();
				}
			} else {
				adapter.setTopics(topics, topicList.isRefreshing());
			}
			topicList.setVisibility(View.VISIBLE);
			loadFailedLayout.setState(2);
			if (topicList.isRefreshing()) {
				if (AppState.getInstance().getNewTopCount() > 0 && !model.isLoaded()) {//如果有红点就需要清除
					AppState.getInstance().clearNewTop();
				}
				topicList.finishRefresh(true);
			}
			if (topicList.isLoadingMore()) {
				topicList.stopLoadMore();
			}
		} else {
			if (topicList.isRefreshing()) {
				topicList.finishRefreshWithDelay();
			}
			if (topicList.isLoadingMore()) {
				topicList.stopLoadMore();
				topicList.setPullLoadEnable(false);
				activity.showToast(R.string.not_has_data);
			}
			if (!topicList.isShown()) {
				loadFailedLayout.setState(3);
			}
		}
	}

	@Override
	public void onSuccess2(BaseModel model) {
		onTopicsLoaded((PagedListResult) model);		
	}

	@Override
	protected void markLoaded() {
		super.markLoaded();
		requestTopics();
	}

	@Override
	public void onRefresh() {
		requestTopics();
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_scroll_top:
			// Jumps to the first row and hides the button at once, without waiting for a
			// scroll-state change.
			topicList.setSelection(0);
			setScrollTopVisible(false);
			break;
		// Both retry views of the load-failed layout reload the topics.
		case R.id.txt_load_failed:
		case R.id.img_normal:
			requestTopics();
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_topic, null);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {//防止崩溃
		if (null != adapter && adapter.getCount() > 0) {
			// Positions are offset by one: position 0 returns early and position 1 opens the first
			// topic.
			int index = position - 1;
			if (index < 0) {
				return;
			}
			UmengHelper.onEvent(activity, "Click_towntalk_Details");//小镇说点击某个帖子时
			Intent it = new Intent(activity, TopicDetailsActivity.class);
			it.putExtra("topic", adapter.getTopic(index));
			startActivity(it);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: a first visible row of 25 with 8 rows visible gives 33, which is over 30, so
		// the button will show; 20 plus 8 gives 28, which hides it.
		scrolledPastThreshold = (firstVisibleItem + visibleItemCount) > 30;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		setScrollTopVisible(scrolledPastThreshold);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

}
