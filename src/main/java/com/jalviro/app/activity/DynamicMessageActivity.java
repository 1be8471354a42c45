/*
 * Shows a paged list of dynamic messages in a CustomListView, fetched from the app service 30 at a
 * time. The first load asks the newest-messages endpoint, and if that page comes back empty the
 * activity falls back to the history endpoint. Older pages are requested with the id of the last
 * message in the adapter, kept in lastMsgId, whether the list's load-more, the footer view or the
 * retry control starts them. Each response arrives through onSuccess2 or onFailure, and the
 * loadNewest flag set by loadMessages tells onMessagesLoaded which branch an empty page belongs
 * to.
 */
package com.jalviro.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Message2;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.DynamicMessageAdapter;

import java.util.ArrayList;

/**
 * 动态消息列表
 */
public class DynamicMessageActivity extends GestureBackActivity implements View.OnClickListener, ApiRequest.ApiCallback, CustomListView.RefreshListener {

    /** 消息列表Adapter **/
    private DynamicMessageAdapter adapter;

    /** 加载异常提示 **/
    private LoadTipFailedLayout loadTipLayout;

    /** 消息列表 **/
    private CustomListView listView;

    /** 当次加载请求 **/
    private WeakCallbackHolder requestTask;

    /** 标记是否加载最新的消息 **/
    private boolean loadNewest = false;
   
    /** 最后一个消息的id **/
   
    private long lastMsgId;
   
    /**
     * Footer row added in initViews. It is removed before history loads, either by the footer
     * click or when the newest endpoint returns an empty page.
     */
    private TextView footerView;
    
    /**
     * Views must exist before onPostCreate starts the first request, because loadMessages and both
     * callbacks use listView and loadTipLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notification);
        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load targets the newest-messages endpoint while lastMsgId is still 0.
        loadMessages(true);
    }

    private void initViews() {
        loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.activity_msg_notification_load_failed);
        loadTipLayout.setFailedText(R.string.load_failed_and_restart);
        loadTipLayout.setNorMalDrawable(R.drawable.no_sysmsg_bg);
        loadTipLayout.setRestartOnClickListener(this);

        listView = (CustomListView) findViewById(R.id.activity_msg_notification_list_view);
        // Pull refresh and pull load start off. onMessagesLoaded turns on auto and pull load only
        // after a full page of 30 arrives.
        listView.setAutoLoadOnBottom(false);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnRefreshEventListener(this);
        // The footer is inflated without a parent and registered for clicks; onClick handles it by
        // its view id.
        footerView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_dynamic_message_more, null);
        listView.addFooterView(footerView);
        footerView.setOnClickListener(this);
        
    }

    /**
     * 加载消息列表
     * 
     * @param loadLatest 是否加载最新的消息
     */
    private void loadMessages(boolean loadLatest) {
        // 取消当前请求
        if (requestTask != null) {
            requestTask.dispatch(true);
        }
        // 根据ListView状态改变状态
        if ((listView != null) && (loadTipLayout != null)) {
            if (!listView.isShown()) {
                loadTipLayout.setState(0);
            }
        }
        // 记录是否加载最新的消息
        this.loadNewest = loadLatest;
        // 请求消息列表
        RequestParams params = new RequestParams();
        // A user id of 0 is sent when nobody is logged in or the profile is missing.
        params.put("uid", AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null
                ? AppState.getInstance().getUserProfile().getUid() : 0L);
        String  requestURL = "" ;
        // The endpoint is chosen by loadLatest; both endpoints receive the same msgId and count
        // parameters.
        if(loadLatest)
        	requestURL ="http://service.example/appservice/dymsg/get_new_dymsg_list" ;
        else
        	requestURL ="http://service.example/appservice/dymsg/get_dymsg_list" ;
        // msgId is the last message id recorded by onLoadMore or the footer click, or 0 until one
        // is recorded.
        params.put("msgId", lastMsgId);
        // The count of 30 matches the threshold onMessagesLoaded uses to decide whether another
        // page may exist.
        params.put("count", 30L);
        // The returned holder is kept so the next call can dispatch it before issuing a new
        // request.
        requestTask = ApiRequest.request(activity, PagedListResult.class,requestURL, params, true, true, this,true,false);
    }

    /**
     * 加载消息失败
     */
    @Override
     public void  onFailure(int httpCode, String errMsg, ApiResponse errorResponse, Throwable t) {
        // Failure switches the tip layout to state 1 only when no list is showing, so an existing
        // list stays visible.
        if (!listView.isShown()) {
            loadTipLayout.setState(1);
        }

        if (listView.isRefreshing()) {
            listView.finishRefreshWithState(true, false);
        }
        // A failed page load turns off auto load at the bottom and stops the load-more indicator
        // before the toast appears.
        if (listView.isLoadingMore()) {
            listView.setAutoLoadOnBottom(false);
            listView.stopLoadMore();
            activity.showToast(R.string.load_failed);
        }
    }

    /**
     * 加载消息成功
     */
    public void onMessagesLoaded(PagedListResult result) {
        // loadItems turns the raw page into Message2 entries before getDataList reads them.
        result.loadItems(Message2.class);
    	ArrayList<Message2> messages = result.getDataList();
        if (messages.size() > 0) {
            // The first non-empty page creates the adapter and clears the stored dynamic-notice
            // count. Later pages go to setMessages, which is told whether the list is refreshing.
            if (adapter == null) {
                adapter = new DynamicMessageAdapter(activity, messages);
                listView.setAdapter(adapter);
                // 清除消息通知数量
                AppState.getInstance().clearNoticeDynamic();
            } else {
                adapter.setMessages(messages, listView.isRefreshing());
            }
            // 更新页面
            listView.setVisibility(View.VISIBLE);
            loadTipLayout.setState(2);
            // 如果消息超过了最大查询分页数则设置 autoLoadOnBottom为True
            if(messages.size()< 30L){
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
            // 加载最新的消息
            if (this.loadNewest) {
                // On an empty newest page the footer is removed and the history endpoint is tried.
                // loadMessages(false) resets loadNewest, so a second empty page lands in the else
                // branch instead of looping.
                if(listView != null && footerView != null){
                    listView.removeFooterView(footerView);
                }
                // 没有新消息时加载历史消息
                loadMessages(false);
            } else {
                // 上拉加载
                if (listView.isLoadingMore()) {
                    // An empty page during load-more ends paging, so pull load is disabled.
                    listView.stopLoadMore();
                    listView.setPullLoadEnable(false);
                    // 没有更多数据
                    activity.showToast(R.string.not_has_data);
                } else {
                    // 手动刷新
                    if (adapter != null) {
                        // Without an adapter there is no toast, because nothing was ever listed.
                        activity.showToast(R.string.not_has_data);
                    }
                }
                // State 3 is used only when the list isn't on screen; otherwise the state is 2.
                if (!listView.isShown()) {
                    loadTipLayout.setState(3);
                } else {
                    loadTipLayout.setState(2);
                }
            }
        }
    }

	/**
	 * Every request here names PagedListResult.class as the response type, and this cast relies on
	 * that.
	 */
	@Override
	public void onSuccess2(BaseModel data) {
		onMessagesLoaded((PagedListResult) data) ;
		
	}

    /**
     * Left empty because pull refresh is disabled in initViews.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // 设置最后一个消息
        if (adapter != null && adapter.getCount() > 0) {
            // Example: with 45 messages, the id at position 44 becomes msgId for the next history
            // request. With no messages loaded, nothing is requested.
            final int position = adapter.getCount() - 1;
            lastMsgId = adapter.getMessage(position).getMsgId() ;
            loadMessages(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //加载更多
        case R.id.activity_msg_notification_more:
        
        	// On a footer click the footer is removed and the last shown id is recorded if there
        	// is one. The tip layout then goes to state 0 and the next history page is requested.
        	// Without an adapter, lastMsgId keeps its previous value.
        	listView.removeFooterView(footerView);
        	if (adapter != null && adapter.getCount() > 0) {
        		final int position =  adapter.getCount() - 1;
        		 lastMsgId = adapter.getMessage(position).getMsgId() ;
           }
        	loadTipLayout.setState(0);
        	  loadMessages(false);
        	
            break;
        // 从最新开始刷新
        case R.id.txt_load_failed:
            // Retrying after a failure resumes paging from the last message when some are shown,
            // and otherwise restarts from the newest endpoint.
            if (adapter != null && adapter.getCount() > 0) {
                // 已有消息时从最后一条数据开始加载
                onLoadMore();
            } else {
                // 否则从最新消息加载
                loadMessages(true);
            }
            break;
        default:
            break;
        }
    }
  
  
}
