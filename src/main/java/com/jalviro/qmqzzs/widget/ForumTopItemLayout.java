/*
 * Header that loads and shows a list of top posts. onFinishInflate finds the views, wires the
 * retry click, hides the header and reads typeId from the app config. loadTopics cancels any
 * pending request and sends a new one with this view as callback. onSuccess2 passes the result to
 * onTopicsLoaded, which fills a HotPostAdapter, and onFailure drops the adapter.
 * setMySelfVisibilty shows the header only while an adapter exists and cancels the pending request
 * whenever it hides.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.ThreadInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.PostDetailHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.adapter.HotPostAdapter;

import java.util.ArrayList;

public class ForumTopItemLayout extends LinearLayout implements
		View.OnClickListener ,AdapterView.OnItemClickListener ,ApiRequest.ApiCallback {
	private LoadTipFailedLayout failedLayout;
	private FrameLayout headFrame;
	private ListView listView;
	private HotPostAdapter adapter;
	/**
	 * Starts at -1. It becomes null when the config map has no "top" entry, which makes loadTopics
	 * hide the header instead of requesting. If the lookup throws, it stays -1.
	 */
	private Integer typeId = -1;
	private Context context;
	private WeakCallbackHolder loadingTask;

	public ForumTopItemLayout(Context context) {
		super(context);
		this.context = context;
	}

	public ForumTopItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ForumTopItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public void loadTopics() {
		if (typeId == null) {
			setMySelfVisibilty(false);
			return;
		} else {

			// 如果上一次加载没有结束，则取消其回调
			if (loadingTask != null && !loadingTask.isExpired()) {
				loadingTask.dispatch(true);
			}
			// 显示加载提示
			if (!listView.isShown()) {				
				// The tip gets state 0 only when the list is not on screen, so a refresh over a
				// visible list leaves it in place.
				failedLayout.setState(0);
			}

			final RequestParams params = new RequestParams();
			// 业务请求参数
			params.put("tid", 0);
			params.put("count", 0);
			params.put("type", typeId);
			// 请求并回调
			loadingTask = ApiRequest.request(context, PagedListResult.class, "http://api.forum.example/appservice/topic/get_topic_list_bytypes", params, true, this, true, true);
		}
	}

	@Override
	public void onFailure(int statusCode, final String error, ApiResponse apiResponse, Throwable throwable) {
		// Dropping the adapter makes hasTopics() false and lets setMySelfVisibilty hide the
		// header. The failed layout it leaves shown then offers the retry.
		adapter = null;
		setMySelfVisibilty(false);
		if (!listView.isShown()) {
			failedLayout.setState(LoadTipFailedLayout.STATE_FAILED);
		}
	}

	public void onTopicsLoaded(final PagedListResult result) {
		result.loadItems(ThreadInfo.class);
		boolean hastopics = false;
		// Items are read after loadItems(ThreadInfo.class). The cast requires getDataList to
		// return an ArrayList.
		final ArrayList<ThreadInfo> topThreads = (ArrayList<ThreadInfo>) result.getDataList();
		if(!topThreads.isEmpty())
			hastopics = true;
		
		if (hastopics) {
			adapter = new HotPostAdapter(context, topThreads);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			failedLayout.setState(2);
			// The adapter is assigned first because setMySelfVisibilty(true) does nothing while
			// the adapter is null.
			setMySelfVisibilty(true);
		} else {
			listView.setVisibility(View.GONE);
			adapter = null;
			setMySelfVisibilty(false);
			// No top posts: the loading tip ends and the whole header stays hidden.
			failedLayout.setState(LoadTipFailedLayout.STATE_FINISH);
		}
	}

	@Override
	public void onSuccess2(BaseModel model) {
		// The model must be a PagedListResult, otherwise the cast throws.
		onTopicsLoaded((PagedListResult) model);
	}

	public boolean hasTopics() {
		// False both before any successful load and after a failure or an empty result, since
		// those paths set the adapter to null.
		if (adapter == null || adapter.getCount() == 0) {
			return false;

		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Reached from the failed layout's restart click, this repeats the request.
		loadTopics();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		failedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
		headFrame = (FrameLayout) findViewById(R.id.forum_list_head_frameLayout);
		listView = (ListView) findViewById(R.id.list_view);
		failedLayout.setRestartOnClickListener(this);

		failedLayout.setFailedText(R.string.load_failed_and_restart);
		// The header starts hidden and is shown only after a non-empty result arrives.
		setMySelfVisibilty(false);
		try {
			// A missing key gives null, which the cast accepts. Any exception is logged and leaves
			// typeId at -1.
			this.typeId = (Integer) AppState.getInstance().loadAppConfig().getTypeMap().get("top");
		} catch (Exception e) {
			LoggerFactory.getInstance().error("forum_app", "BannerView onFinishInflate(...) getType err" + e.toString(), e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UmengHelper.onEvent(context, "Top_posts");
		// position is used directly as the adapter index, and the adapter must be non-null here.
		ThreadInfo threadInfo = adapter.getPost(position);
		PostDetailHelper.openPostDetail((Activity) context, threadInfo, adapter);
	}
	
	/**
	 * true with no adapter changes nothing. false hides the header frame and shows the tip only
	 * while the list is not on screen.
	 */
	public void setMySelfVisibilty(boolean isShow) {
		if (isShow) {
			if (adapter != null) {
				headFrame.setVisibility(View.VISIBLE);
				failedLayout.setVisibility(View.GONE);
			}
		} else {
			// 如果上一次加载没有结束，则取消其回调
			if (loadingTask != null && !loadingTask.isExpired()) {
				loadingTask.dispatch(true);
			}
			headFrame.setVisibility(View.GONE);
			// isShown is also false when an ancestor is hidden, so the tip can be made visible
			// even though the list is set VISIBLE.
			if (!listView.isShown()) {
				failedLayout.setVisibility(View.VISIBLE);
			} else {
				failedLayout.setVisibility(View.GONE);
			}
		}
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
		// Setting the type starts a load at once, so inflation must be done first because
		// loadTopics uses listView and failedLayout.
		loadTopics();
	}
}
