/*
 * Shows the users who praised the current user, fetched in one request keyed by uid and shown with
 * FriendListAdapter2. The first load in onPostCreate, pull-to-refresh, load-more and the retry tap
 * all call loadPraises with the same parameters, and the reply goes to showPraises or onFailure. A
 * non-empty result always leaves pull-load off, and tapping a row opens that user's profile.
 */
package com.jalviro.app.activity;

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

public class PraiseMeActivity extends GestureBackActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, ApiRequest.ApiCallback, CustomListView.RefreshListener {
    private CustomListView listView;
    private LoadTipFailedLayout loadTipFailedLayout;
    private FriendListAdapter2 adapter;
    private WeakCallbackHolder request;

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
        setResult(RESULT_OK);
    }

    private void loadPraises() {
        // The previous request is dispatched only while it has not expired.
        if (request != null && !request.isExpired())
            request.dispatch(true);
        if (!listView.isShown())
            loadTipFailedLayout.setState(0);
        RequestParams params = new RequestParams();
        // uid is added only when logged in; otherwise the request carries no parameters.
        if (AppState.getInstance().isLoggedIn())
            params.put("uid", AppState.getInstance().getUserProfile().getUid());
        request = ApiRequest.request(PraiseMeActivity.this, TotalResult.class, "http://service.example/appservice/user/get_praise_me", params,
            true, true, this, true);
    }

    @Override
    public void onFailure(int statusCode, String content, ApiResponse errorResponse, Throwable error) {
        if (!listView.isShown())
            loadTipFailedLayout.setState(1);
        if (listView.isRefreshing())
            listView.finishRefreshWithState(true, false);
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
            // Pull-load is switched off after each non-empty result, the same as initViews starts
            // it, so the list holds one page.
            listView.setPullLoadEnable(false);
            if (listView.isRefreshing())
                listView.finishRefresh(true);
            if (listView.isLoadingMore())
                listView.stopLoadMore();
        } else {
            if (listView.isRefreshing()) {
                // An empty refresh hides the list, so the isShown check below then shows state 3.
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
        loadPraises();
    }

    @Override
    public void onLoadMore() {
        if (listView.isRefreshing())
            listView.finishRefreshWithDelay();
        // There is no paging parameter, so load-more sends the same request as a refresh.
        loadPraises();
    }

    @Override
    public void onClick(View v) {
        loadPraises();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Header rows are subtracted from the position, and taps on a header give a negative index
        // and are ignored.
        final int index = position - listView.getHeaderViewsCount();
        if (index >= 0)
            UiHelper.openUserProfile(this, adapter.getFriend(index).getUid());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadPraises();
    }
}
