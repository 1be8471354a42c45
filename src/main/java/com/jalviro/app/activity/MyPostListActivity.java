package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.enums.DynamicType;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.ThreadInfo;
import com.jalviro.qmqzzs.model.TotalResult;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.PostDetailHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.PostListAdapter;

import java.util.ArrayList;

/**
 * 我的帖子界面
 */
public class MyPostListActivity extends GestureBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ApiRequest.ApiCallback,
		CustomListView.RefreshListener {
	private LoadTipFailedLayout loadFailedLayout;

	private CustomListView postListView;

	private PostListAdapter postAdapter;

	private DynamicType postType;

	private long userId;

	private WeakCallbackHolder currentRequest;
	// 以下是初始化界面方法
	/***********************************************/
	private long lastTopicId = 0;

	private void initViews() {
		loadFailedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
		postListView = (CustomListView) findViewById(R.id.list_view);
		postListView.setAutoLoadOnBottom(true);
		postListView.setOnRefreshEventListener(this);

		postListView.setOnItemClickListener(this);
		loadFailedLayout.setRestartOnClickListener(this);

		switch (postType) {
		case TYPE_SEND:
			loadFailedLayout.setNorMalDrawable(R.drawable.no_send_bg);
			setTitleAndRemember(getString(R.string.post_send_title), true);
			break;

		case TYPE_JOIN:
			loadFailedLayout.setNorMalDrawable(R.drawable.no_join_bg);
			setTitleAndRemember(getString(R.string.post_join_title), true);
			break;

		case TYPE_FAV:
			loadFailedLayout.setNorMalDrawable(R.drawable.no_fav_bg);
			setTitleAndRemember(getString(R.string.post_invite_title), true);
			break;
		}
		setResult(RESULT_OK);
	}
	// 以上是初始化界面方法
	/***********************************************/

	// 以下是请求网络方法
	/***********************************************/
	private void loadPosts() {
		if (currentRequest != null && !currentRequest.isExpired()) {
			currentRequest.dispatch(true);
		}
		if (postListView != null) {
			if (!postListView.isShown()) {
				loadFailedLayout.setState(0);// 加载中
			}
			String url = null;
			switch (postType) {
			case TYPE_SEND:
				url = "http://api.forum.example/appservice/mytopic/get_my_topic_list";
				break;
			case TYPE_JOIN:
				url = "http://api.forum.example/appservice/mytopic/get_my_reply_list";
				break;
			case TYPE_FAV:
				url = "http://api.forum.example/appservice/mytopic/get_my_fav_list";
				break;
			}
			RequestParams params = new RequestParams();
			params.put("uid", userId);
			params.put("count", 15L);
			params.put("tid", lastTopicId);
			currentRequest = ApiRequest.request(this, TotalResult.class, url,
					params, true, true, this,true);
		}
	}

	@Override
	public void onFailure(int statusCode, String message, ApiResponse response,
			Throwable error) {
		if (!postListView.isShown()) {
			loadFailedLayout.setState(1);// 加载失败
		}
		if (postListView.isRefreshing()) {
			postListView.finishRefreshWithState(true, false);
		}
		if (postListView.isLoadingMore()) {
			postListView.stopLoadMore();
			postListView.setAutoLoadOnBottom(false);
			activity.showToast(R.string.footer_hint_load_failed);
		}
	}

	public void showPosts(TotalResult result) {
		result.loadItems(ThreadInfo.class);

		ArrayList postList = result.getDataList();

		if (!postList.isEmpty()) {
			postListView.setVisibility(View.VISIBLE);
			loadFailedLayout
					.setState(2);// 有数据
			if (postAdapter == null) {
				postAdapter = new PostListAdapter(activity, postList);
				postListView.setAdapter(postAdapter);
			} else {
				postAdapter.setData(postList, postListView.isRefreshing()
						&& !postListView.isLoadingMore());
			}
			// 如果列表没显示完，我们才允许上拉加载更多
			if (postAdapter.getCount() < result.getTotal()) {
				postListView.setPullLoadEnable(true);
				postListView.setAutoLoadOnBottom(true);
			} else {
				postListView.setPullLoadEnable(false);
			}

			// 设置下拉刷新标识
			if (postListView.isRefreshing()) {
				postListView.finishRefresh(true);
			}
			// 设置上拉加载标识
			if (postListView.isLoadingMore()) {
				postListView.stopLoadMore();
			}
		} else {
			// 设置下拉刷新标识
			if (postListView.isRefreshing()) {
				postListView.setVisibility(View.GONE);
				postListView.finishRefreshWithDelay();
			}
			// 设置上拉加载标识
			if (postListView.isLoadingMore()) {
				postListView.stopLoadMore();
				postListView.setPullLoadEnable(false);
				activity.showToast(R.string.not_has_data);
			}

			if (!postListView.isShown()) {
				loadFailedLayout.setState(3);// 无数据
			}
		}
	}

	@Override
	public void onSuccess2(BaseModel result) {
		showPosts((TotalResult) result);
	}

	@Override
	public void onRefresh() {
		lastTopicId = 0;

		if (postListView.isLoadingMore()) {
			postListView.stopLoadMore();
		}

		loadPosts();
	}

	@Override
	public void onLoadMore() {
		lastTopicId = postAdapter.getItem(postAdapter.getCount() - 1)
				.getThreadId();

		if (postListView.isRefreshing()) {
			postListView.finishRefreshWithDelay();
		}

		loadPosts();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (postType == DynamicType.TYPE_FAV && resultCode == RESULT_OK
				&& requestCode == 1000
				&& AppState.getInstance().isLoggedIn()
				&& AppState.getInstance().getUserProfile().getUid() == userId
				&& data != null) {

			boolean flag = data.getBooleanExtra("isCollected", true);
			if (!flag) {
				long tid = data.getLongExtra("tid", 0);
				if (tid > 0 && postAdapter != null) {
					postAdapter.removePost(tid);
					if (postAdapter.getCount() <= 0) {
						postListView.setVisibility(View.GONE);
						loadFailedLayout
								.setState(3);// 无数据
					} else {
						postAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	// 以下是点击事件
	/***********************************************/
	@Override
	public void onClick(View v) {
		loadPosts();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// 如果intent为空，关闭当前页面
		if (null == intent) {
			doFinish(false);
		} else {
			int type = intent.getIntExtra("key_type", -1);
			if (type == -1) {
				doFinish(false);
				return;
			} else {
				userId = intent.getLongExtra("key_uid", 0);
				if (userId <= 0) {
					doFinish(false);
					return;
				} else {
					postType = DynamicType.fromCode(type);
				}
			}
		}
		setContentView(R.layout.activity_my_post);
		initViews();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		loadPosts();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int index = position - postListView.getHeaderViewsCount();
		if (index >= 0) {
			PostDetailHelper.openPostDetail(this, postAdapter.getItem(index),
					postAdapter);
		}
	}
}
