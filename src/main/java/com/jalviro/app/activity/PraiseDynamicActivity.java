/*
 * Lists the users who praised one dynamic, read from the launching intent's dynamicId extra, in
 * windows of 30 rows shown by FriendListAdapter2. loadPraises sends the current uid, dynamicId and
 * the range offset to offset+30, and the reply reaches showPraises or onFailure. onRefresh resets
 * offset to 0 and onLoadMore sets it to the adapter's row count, so each load-more asks for rows
 * after those already shown. Tapping a row opens that user's profile.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.TotalResult;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.FriendListAdapter2;

import java.util.ArrayList;

public class PraiseDynamicActivity extends GestureBackActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, ApiRequest.ApiCallback, CustomListView.RefreshListener {
    private CustomListView listView;
    private LoadTipFailedLayout loadTipFailedLayout;
    private FriendListAdapter2 adapter;
    private WeakCallbackHolder request;
    /**
     * Start index of the next window: 0 for the first load or a refresh, the adapter's row count
     * for load-more.
     */
    private int offset;
    /**
     * Read from the intent in onPostCreate; 0 when the extra is absent.
     */
    private long dynamicId;

    @SuppressWarnings("deprecation")
    private void initViews() {
        loadTipFailedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        loadTipFailedLayout.setNorMalDrawable(R.drawable.no_praise_bg);
        loadTipFailedLayout.setRestartOnClickListener(this);
        listView = (CustomListView) findViewById(R.id.list_view);
        listView.setAutoLoadOnBottom(false);
        listView.setOnRefreshEventListener(this);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        // RESULT_OK is set as soon as the views are ready, so the caller receives it unless it is
        // changed later.
        setResult(RESULT_OK);
    }

    private void loadPraises() {
        if (request != null)
            request.dispatch(true);
        // The tip layout moves to state 0 only while the list is hidden.
        if (listView != null && loadTipFailedLayout != null
                && !listView.isShown())
            loadTipFailedLayout.setState(0);
        RequestParams params = new RequestParams();
        // 0 is sent when logged out or when there is no user profile.
        final long uid = AppState.getInstance().isLoggedIn() &&
                AppState.getInstance().getUserProfile() != null ?
                AppState.getInstance().getUserProfile().getUid() :
                0;
        params.put("uid", uid);
        params.put("dynamicId", dynamicId);
        params.put("beginIndex", offset);
        // For example, with 60 rows shown beginIndex is 60 and endIndex 90.
        params.put("endIndex", offset + 30);
        request = ApiRequest.request(PraiseDynamicActivity.this, TotalResult.class, "http://service.example/appservice/dynamic/get_praise_list", params,
            true, this, true, false);
    }

    @Override
    public void onFailure(int statusCode, String content, ApiResponse errorResponse, Throwable error) {
        if (!listView.isShown())
            loadTipFailedLayout.setState(1);
        if (listView.isRefreshing())
            listView.finishRefreshWithState(true, false);
        // A failed load-more stops the footer and auto-loading but leaves pull-load on.
        if (listView.isLoadingMore()) {
            listView.stopLoadMore();
            listView.setAutoLoadOnBottom(false);
            activity.showToast(R.string.footer_hint_load_failed);
        }
    }

    public void showPraises(PagedListResult pagedListData) {
        pagedListData.loadItems(UserInfo.class);
        ArrayList<UserInfo> dataList = pagedListData
                .getDataList();
        if (!dataList.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            loadTipFailedLayout.setState(2);
            if (adapter == null) {
                adapter = new FriendListAdapter2(this, dataList);
                listView.setAdapter(adapter);
            } else {
                // The second argument is true only during a refresh with no load-more running.
                adapter.refresh(dataList, listView.isRefreshing() &&
                        !listView.isLoadingMore());
            }
            // A page shorter than 30 counts as the last: 12 rows turn load-more off, while 30 keep
            // it on.
            if (dataList.size() < 30) {
                listView.setPullLoadEnable(false);
                listView.setAutoLoadOnBottom(false);
            } else {
                listView.setPullLoadEnable(true);
                listView.setAutoLoadOnBottom(true);
            }
            if (listView.isRefreshing())
                listView.finishRefresh(true);
            if (listView.isLoadingMore())
                listView.stopLoadMore();
        } else {
            // An empty refresh hides the list, so the isShown check below then shows state 3.
            if (listView.isRefreshing()) {
                listView.setVisibility(View.GONE);
                listView.finishRefreshWithDelay();
            }
            if (listView.isLoadingMore()) {
                listView.stopLoadMore();
                listView.setPullLoadEnable(false);
                activity.showToast(R.string.not_has_data);
            }
            if (!listView.isShown()) {
                loadTipFailedLayout.setState(3);
            }
        }
    }

    @Override
    public void onSuccess2(BaseModel response) {
        PagedListResult result = (PagedListResult) response;
        showPraises(result);
    }

    @Override
    public void onRefresh() {
        if (listView.isLoadingMore())
            listView.stopLoadMore();
        offset = 0;
        loadPraises();
    }

    @Override
    public void onLoadMore() {
        if (listView.isRefreshing())
            listView.finishRefreshWithDelay();
        // Load-more needs rows already on screen; without them nothing is requested.
        if (adapter != null && adapter.getCount() > 0) {
            offset = adapter.getCount();
            loadPraises();
        }
    }

    @Override
    public void onClick(View v) {
        loadPraises();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        Intent intent = getIntent();
        // Without a launching intent the activity finishes before setting up any views.
        if (intent == null) {
            finish();
            return;
        }
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (adapter != null && adapter.getCount() > 0) {
            UiHelper.openUserProfile(this, adapter.getFriend(position - 1).getUid());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final Intent intent = getIntent();
        // dynamicId is read here, right before the first load, rather than in onCreate.
        dynamicId = intent.getLongExtra("dynamicId", 0);
        offset = 0;
        loadPraises();
    }
}
