/*
 * Shows the user's gifts in a pull-to-refresh list that loads 15 at a time. loadGifts sends the
 * cursor lastGiftId: onRefresh resets it to 0, and onLoadMore sets it to the id of the last gift
 * shown. Results go through onSuccess2 to onGiftsLoaded, which fills the adapter and sets
 * load-more and the tip state, while onFailure ends any refresh or load-more in progress.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Gift;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.GiftListAdapter;

import java.util.ArrayList;

public class MyGiftActivity extends GestureBackActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ApiRequest.ApiCallback, CustomListView.RefreshListener {
    private LoadTipFailedLayout loadTipLayout;
    private CustomListView listView;
    private GiftListAdapter adapter;

    /**
     * The paging cursor sent as "giftid", where 0 requests the first page.
     */
    private long lastGiftId;

    private void initViews() {
        loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        loadTipLayout.setCpbColor(getResources().getColor(R.color.circular_progressbar_color));
        loadTipLayout.setNorMalDrawable(R.drawable.no_gift_bg);
        loadTipLayout.setRestartOnClickListener(this);

        listView = (CustomListView) findViewById(R.id.list_view);
        listView.setOnRefreshEventListener(this);
        listView.setOnItemClickListener(this);
    }

    private void loadGifts() {
        // The loading tip appears only while the list is hidden, so a refresh or load-more keeps
        // the current rows on screen.
        if (!listView.isShown()) {
            loadTipLayout.setState(0);
        }

        RequestParams params = new RequestParams();
        params.put("platform", Platform.ANDROID.getCode());
        // The page size of 15 matches the full-page check in onGiftsLoaded.
        params.put("count", 15L);
        params.put("giftid", lastGiftId);

        ApiRequest.request(activity, PagedListResult.class,
                "http://service.example/appservice/gift/get_my_gift", params, true, true,
                this, true);
    }

    @Override
    public void onFailure(int code, String msg, ApiResponse errorResponse, Throwable error) {
        // The failure tip appears only when no list is showing.
        if (!listView.isShown()) {
            loadTipLayout.setState(1);
        }

        if (listView.isRefreshing()) {
            listView.finishRefreshWithState(true, false);
        }

        if (listView.isLoadingMore()) {
            // Auto-load at the bottom stays off until a later non-empty page turns it back on.
            listView.stopLoadMore();
            listView.setAutoLoadOnBottom(false);
        }
    }

    public void onGiftsLoaded(PagedListResult pageResult) {
        // Items are parsed into Gift objects before getDataList is read.
        pageResult.loadItems(Gift.class);

        ArrayList dataList = pageResult.getDataList();
        if (!dataList.isEmpty()) {
            listView.setVisibility(0);
            if (adapter == null) {
                adapter = new GiftListAdapter(activity, dataList);
                listView.setAdapter(adapter);
            } else {
                // The refreshing flag lets the adapter tell a fresh first page from an appended
                // one.
                adapter.updateGifts(dataList, listView.isRefreshing());
            }

            // A full page means there may be more: 15 items enables pull-to-load, 9 disables it.
            if (pageResult.getCount() >= 15L) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            loadTipLayout.setState(2);
            if (listView.isRefreshing()) {
                listView.finishRefresh(true);
            }

            if (listView.isLoadingMore()) {
                listView.stopLoadMore();
                listView.setAutoLoadOnBottom(true);
            }
        } else {
            if (listView.isRefreshing()) {
                // On an empty refresh the list is hidden first, so the isShown check below falls
                // through to tip state 3.
                listView.setVisibility(8);
                listView.finishRefreshWithDelay();
            }
            if (listView.isLoadingMore()) {
                listView.stopLoadMore();
                listView.setPullLoadEnable(false);
                activity.showToast(R.string.not_has_data);
            }
            if (!listView.isShown()) {
                loadTipLayout.setState(3);
            }
        }
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        onGiftsLoaded((PagedListResult) baseModel);
    }

    @Override
    public void onRefresh() {
        lastGiftId = 0L;
        loadGifts();
    }

    @Override
    public void onLoadMore() {
        if (adapter != null && !adapter.isEmpty()) {
            // With no adapter or no rows, the cursor is left unchanged.
            lastGiftId = adapter.getGift(adapter.getCount() - 1).getGiftId();
        }
        loadGifts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_load_failed:
                loadGifts();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);

        // The views must be bound before loadGifts, which reads listView.
        initViews();
        loadGifts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first, so the position is shifted. Taps on headers give a negative
        // index and are ignored.
        int pos = position - listView.getHeaderViewsCount();
        if (pos >= 0) {
            Gift gift = adapter.getGift(pos);
            Intent intent = new Intent(activity, GiftInfoActivity.class);
            intent.putExtra("key_gift_id", gift.getGiftId());
            startActivity(intent);
        }
    }
}
