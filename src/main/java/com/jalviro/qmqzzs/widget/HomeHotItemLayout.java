/*
 * Home-screen block that fetches topics of the type stored under "top" in the app config and lists
 * them. onFinishInflate binds the views and reads the type. loadTopics sends the request with this
 * view as callback, and onSuccess2 passes the result to showTopics. onFailure shows the tip
 * panel's failed state, whose click runs loadTopics again. The block's visibility is expressed
 * through its content area and title, which showTopics reveals when rows arrive and hides when the
 * result is empty.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.Map;

public class HomeHotItemLayout extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, ApiRequest.ApiCallback{
	private ListView listView;
	private LoadTipFailedLayout loadTipLayout;
    /**
     * Kept from the constructor for requests and adapters, and cast to Activity in onItemClick.
     */
    private Context context;
    private Integer topicType;

    private View contentLayout;
    private TextView titleView;

    private WeakCallbackHolder pendingRequest;
    private HotPostAdapter adapter;

	public HomeHotItemLayout(Context context) {
		super(context);
        this.context = context;
	}

	public HomeHotItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
	}

	public HomeHotItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
	}

    /**
     * A missing type hides the content area and title through the overridden setVisibility.
     */
    public void loadTopics(){
        if(topicType == null){
            setVisibility(GONE);
            return;
        }
        // An unexpired earlier request gets dispatch(true) before pendingRequest is replaced.
        if(pendingRequest != null && !pendingRequest.isExpired()){
            pendingRequest.dispatch(true);
        }
        // The loading tip appears only while the list is off screen, so a refresh keeps the shown
        // rows until the reply arrives.
        if(!listView.isShown()) {
            loadTipLayout.setState(LoadTipFailedLayout.STATE_LOADING);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("tid", 0);
        requestParams.put("count", 0);
        requestParams.put("type", topicType);
        pendingRequest = ApiRequest.request(context, PagedListResult.class, "http://service.example/appservice/topic/get_topic_list_bytypes", requestParams, true, this, true);
    }

    @Override
    public void onFailure(int statusCode, String message, ApiResponse response, Throwable t) {
        // A failure shows the retry tip only when no list is on screen; rows already shown stay as
        // they were.
        if (!listView.isShown()) {
            loadTipLayout.setState(LoadTipFailedLayout.STATE_FAILED);
        }
    }

	public void showTopics(PagedListResult result) {
        result.loadItems(ThreadInfo.class);
        ArrayList<ThreadInfo> threadInfoList = result.getDataList();
        // With rows, the title and content are revealed, the list is shown and the tip is hidden.
        // With an empty result, the list is hidden, the no-data tip is set, and then content and
        // title are hidden.
        if(!threadInfoList.isEmpty()){
            setVisibility(VISIBLE);
            listView.setVisibility(VISIBLE);
            loadTipLayout.setState(LoadTipFailedLayout.STATE_FINISH);
            adapter = new HotPostAdapter(context, threadInfoList);
            listView.setAdapter(adapter);
        }else{
            listView.setVisibility(GONE);
            loadTipLayout.setState(LoadTipFailedLayout.STATE_NO_DATA);
            setVisibility(GONE);
        }
	}

    @Override
    public void onSuccess2(BaseModel baseModel) {
        // The cast holds because loadTopics requests PagedListResult.class.
        PagedListResult pagedListResult = (PagedListResult) baseModel;
        showTopics(pagedListResult);
    }

    @Override
	public void onClick(View v) {
        loadTopics();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        titleView = (TextView)findViewById(R.id.txt_title);
        contentLayout = findViewById(R.id.layout_content);
		loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		loadTipLayout.setRestartOnClickListener(this);
		loadTipLayout.setFailedText(R.string.load_failed_and_restart);
        try{
            Map<String,Object> typeMap = AppState.getInstance().loadAppConfig().getTypeMap();
            // Any failure while reading the config, including a non-Integer value, is logged and
            // leaves topicType null.
            topicType = (Integer) typeMap.get("top");
        }catch(Exception e){
            LoggerFactory.getInstance().log("forum_app", "BannerView onFinishInflate(...) getType err"+e.toString(), e);
        }
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ThreadInfo threadInfo = adapter.getPost(position);
        UmengHelper.onEvent(context, "Home_posts");
        // Requires the context given at construction to be an Activity.
        PostDetailHelper.openPostDetail((Activity) context, threadInfo, adapter);
    }


    @Override
    public void setVisibility(int visibility) {
        // Applies the visibility only to the content area and the title view; the superclass
        // method is not called.
        contentLayout.setVisibility(visibility);
        titleView.setVisibility(visibility);
    }

}
