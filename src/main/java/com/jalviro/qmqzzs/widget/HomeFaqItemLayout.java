/*
 * Home-screen block that fetches up to four topics of one configured type and shows them in a list
 * stretched to its full height. onFinishInflate must run first: it binds the child views, looks up
 * the topic type in the app config and registers with AppState's resume listeners, which
 * onDetachedFromWindow undoes. loadTopics sends the request with this view as callback. onSuccess2
 * hands the result to showTopics, and onFailure switches the tip panel to its failed state, whose
 * click calls loadTopics again. onTimeout queues a TopicsLoadRunnable on this view.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.callback.TimeoutCallback;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.ThreadInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.PostDetailHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.adapter.FaqListAdapter;

import java.util.ArrayList;
import java.util.Map;

public class HomeFaqItemLayout extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, TimeoutCallback, ApiRequest.ApiCallback{
	private ListView listView;
	private LoadTipFailedLayout loadTipLayout;
    /**
     * Each constructor casts the context, so the view must be inflated inside a BaseActivity or
     * the cast fails.
     */
    private BaseActivity activity;
    private Integer topicType;

    private View contentLayout;

    /**
     * Holder of the latest request; each load replaces it.
     */
    private WeakCallbackHolder pendingRequest;
    FaqListAdapter adapter;

	public HomeFaqItemLayout(Context context) {
		super(context);
        activity = (BaseActivity) context;
	}

	public HomeFaqItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        activity = (BaseActivity) context;
	}

	public HomeFaqItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        activity = (BaseActivity) context;
	}

    /**
     * Without a configured type the block hides itself, its list and its tip panel through the
     * overridden setVisibility.
     */
    public void loadTopics(){
        if(topicType == null){
            setVisibility(GONE);
            return;
        }
        // An unexpired earlier request gets dispatch(true) before the new one takes its place in
        // pendingRequest.
        if(pendingRequest != null && !pendingRequest.isExpired()){
            pendingRequest.dispatch(true);
        }
        // The loading tip, card background and padding (10 dp at the sides, 7 dp top and bottom)
        // are applied only while the list is off screen. A refresh of a shown list keeps its rows
        // until the reply arrives.
        if(!listView.isShown()) {
            listView.setVisibility(GONE);
            loadTipLayout.setState(LoadTipFailedLayout.STATE_LOADING);
            contentLayout.setBackgroundResource(R.color.item_bg);
            final int padding10 = DensityUtils.dpToPx(activity, 10);
            final int padding7 = DensityUtils.dpToPx(activity, 7);
            contentLayout.setPadding(padding10, padding7, padding10, padding7);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("tid", 0);
        requestParams.put("count", 4);
        requestParams.put("type", topicType);
        pendingRequest = ApiRequest.request(activity, PagedListResult.class, "http://service.example/appservice/topic/get_topic_list_bytypes", requestParams, true, this, true);
    }

    @Override
    public void onFailure(int statusCode, String message, ApiResponse response, Throwable t) {
        // A failed refresh of a list already on screen leaves the old rows in place and shows no
        // error.
        if (!listView.isShown()) {
            loadTipLayout.setState(LoadTipFailedLayout.STATE_FAILED);
        }
    }

    /**
     * Sizes the list so every row shows without inner scrolling. An empty or null adapter
     * collapses it to height 0.
     */
    public void adjustListHeight(ListView listView, ListAdapter listAdapter){
        if(listAdapter == null || listAdapter.isEmpty()){
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = 0;
            listView.setLayoutParams(params);
            return;
        }
        // Sum the item heights so the list shows every row without scrolling
        int listViewHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, this);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            // getView with a null convertView builds a fresh row each time.
            listItem.measure(0, 0);
            listViewHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider is added per row; for example, 4 rows of 120 px with 2 px dividers give 480
        // + 8 = 488 px.
        params.height = listViewHeight + listView.getDividerHeight()
                * listAdapter.getCount();

        listView.setLayoutParams(params);
    }

	public void showTopics(PagedListResult result) {
        result.loadItems(ThreadInfo.class);
        ArrayList<ThreadInfo> threadInfoList = result.getDataList();
        // With data, the card background and padding set during loading are cleared, the list is
        // shown and the tip panel is hidden. With an empty result, the no-data tip is shown and
        // the list stays hidden.
        if(threadInfoList.size()>0){
            contentLayout.setBackgroundColor(0);
            contentLayout.setPadding(0, 0, 0, 0);
            listView.setVisibility(VISIBLE);
            loadTipLayout.setState(LoadTipFailedLayout.STATE_FINISH);
            // A new adapter is built for each result, and onItemClick reads posts from it.
            adapter = new FaqListAdapter(activity, threadInfoList);
            listView.setAdapter(adapter);
            adjustListHeight(listView, adapter);
        }else{
            loadTipLayout.setState(LoadTipFailedLayout.STATE_NO_DATA);
        }
	}

    @Override
    public void onSuccess2(BaseModel baseModel) {
        // The cast holds because loadTopics requests PagedListResult.class.
        PagedListResult pagedListResult = (PagedListResult) baseModel;
        showTopics(pagedListResult);
    }

    @Override
    public void onTimeout() {
        // Queued to run later on the UI thread instead of inside this callback.
        post(new TopicsLoadRunnable(this));
    }

	@Override
	public void onClick(View v) {
        // Reached from the tip panel's failed text or image, which onFinishInflate wires to this
        // listener.
        loadTopics();
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with addResumeListener in onFinishInflate, so AppState stops holding this view
        // once it is detached.
        AppState.getInstance().removeResumeListener(this);
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		loadTipLayout.setRestartOnClickListener(this);
		loadTipLayout.setFailedText(R.string.load_failed_and_restart);
        contentLayout = findViewById(R.id.layout_content);
        try{
            Map<String,Object> typeMap = AppState.getInstance().loadAppConfig().getTypeMap();
            for (String key : typeMap.keySet()){
                // Takes the first key containing this text; with several matches the map's
                // iteration order decides. If reading the config fails or the value is not an
                // Integer, the exception is logged, topicType stays null and loadTopics hides the
                // block.
                if(key.contains("问答")){
                    topicType = (Integer) typeMap.get(key);
                    break;
                }
            }
        }catch(Exception e){
            LoggerFactory.getInstance().log("forum_app", "BannerView onFinishInflate(...) getType err"+e.toString(), e);
        }
        AppState.getInstance().addResumeListener(this);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Reachable only after showTopics has set an adapter, since the list has no rows before
        // that.
        ThreadInfo threadInfo = adapter.getPost(position);
        UmengHelper.onEvent(activity, "Home_QA");
        PostDetailHelper.openPostDetail(activity, threadInfo, adapter);
    }


    @Override
    public void setVisibility(int visibility) {
        // Applies the same visibility to the list and the tip panel as to the block itself.
        listView.setVisibility(visibility);
        loadTipLayout.setVisibility(visibility);
        super.setVisibility(visibility);
    }

}
