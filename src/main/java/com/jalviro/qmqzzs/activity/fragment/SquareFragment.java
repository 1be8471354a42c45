/*
 * Shows a multi-column feed of Dynamic items for the page type of the current tab, with
 * pull-refresh, load-more and a scroll-to-top button. A refresh asks for the square of pageType
 * and keeps the returned Square as dynamicList, whose dynamicIds give the full ordering. Load-more
 * then sends up to 30 of those ids, comma-separated, and appends the returned items. loadDynamics,
 * onLoadMore and showSquare share isRefresh, dynamicIds, batchEnd and skipIndex, so each response
 * is read with the flags of the request sent last. A batch that comes back empty moves skipIndex
 * past it, and showSquare asks for the next batch.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.model.Square;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.SquareAdapter;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.youxiachai.onexlistview.XMultiColumnListView;

import java.io.Serializable;

import org.json.JSONArray;

public class SquareFragment extends LazyFragment implements View.OnClickListener, ApiRequest.ApiCallback,
        PLA_AbsListView.OnScrollListener, PLA_AdapterView.OnItemClickListener, me.maxwin.view.IXListViewLoadMore,
        me.maxwin.view.IXListViewRefreshListener {
    private XMultiColumnListView listView;
    private LoadTipFailedLayout loadFailedLayout;
    private WeakCallbackHolder requestTask;
    /**
     * The tab index plus one, set in onVisible and sent as "type" on refresh.
     */
    private int pageType = 1;
    /**
     * The previous pageType; showSquare skips empty batches only while it equals pageType.
     */
    private int lastPageType = 1;
    private SquareAdapter adapter;
    /**
     * The kind of the last request; onFailure and showSquare use it to decide whether to stop the
     * refresh or the load-more.
     */
    private boolean isRefresh;
    /**
     * Computed in onScroll but applied to the button only in onScrollStateChanged or
     * setScrollTopVisible.
     */
    private boolean showScrollTop = false;
    private LinearLayout scrollTopButton;
    /**
     * The Square from the last refresh that returned ids; onLoadMore slices batches from its id
     * list.
     */
    private Square dynamicList;
    /**
     * The comma-separated ids of the last batch; onClick with items present resends them through
     * loadDynamics(false).
     */
    private String dynamicIds;
    /**
     * The exclusive end index, within dynamicList's ids, of the last batch requested.
     */
    private int batchEnd;
    /**
     * The lowest start index for the next batch; it is raised to batchEnd after an empty batch and
     * reset to 0 on each refresh.
     */
    private int skipIndex;

    public SquareFragment() {
    }

    /**
     * Returns 0 both for a match at index 0 and for an id that is 0 or not found, so onLoadMore()
     * then continues from index 1.
     */
    private int indexOfDynamic(long dynamicId) {
        if (dynamicId != 0) {
            for (int i = 0; i < dynamicList.getDynamicIds().size(); i++) {
                if (((Long) dynamicList.getDynamicIds().get(i)).longValue() == dynamicId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Dispatches any previous request, then sends uid 0 when not logged in or without a profile. A
     * refresh uses the square endpoint with pageType, and a load-more uses the list endpoint with
     * the ids prepared by onLoadMore.
     */
    private void loadDynamics(boolean isRefresh) {
        if (requestTask != null) {
            requestTask.dispatch(true);
        }

        // Stored before the request so the response callbacks know which kind they answer.
        this.isRefresh = isRefresh;
        if ((loadFailedLayout != null) && (listView != null) && (listView.getVisibility() == View.GONE)) { // 首次加载
            loadFailedLayout.setState(0);
        }

        RequestParams params = new RequestParams();
        long uid = AppState.getInstance().isLoggedIn() && AppState.getInstance().getUserProfile() != null ? AppState.getInstance().getUserProfile().getUid() : 0l;
        params.put("uid", uid);
        String url;
        if (isRefresh) {
            url = "http://api.example/appservice/dynamic/get_dynamic_square";
            params.put("type", pageType);
        } else {
            url = "http://api.example/appservice/dynamic/get_dynamic_list";
            params.put("dynamicId", dynamicIds);
        }
        requestTask = ApiRequest
                .request(activity, Square.class, url, params, true, this, true, true);
    }

    private void setScrollTopVisible(boolean visibility) {
        showScrollTop = visibility;
        if (scrollTopButton != null) {
            if (showScrollTop) {
                if (scrollTopButton.getVisibility() != View.VISIBLE)
                    scrollTopButton.setVisibility(View.VISIBLE);
            } else {
                if (scrollTopButton.getVisibility() != View.GONE)
                    scrollTopButton.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
        loadFailedLayout = (LoadTipFailedLayout) findView(R.id.square_load_failed);
        loadFailedLayout.setFailedText(R.string.load_failed_and_restart);
        loadFailedLayout.setNorMalDrawable(R.drawable.no_square_bg);
        loadFailedLayout.setRestartOnClickListener(this);

        scrollTopButton = (LinearLayout) findView(R.id.square_scroll_top);
        scrollTopButton.setOnClickListener(this);
        scrollTopButton.setVisibility(View.GONE);

        listView = (XMultiColumnListView) findView(R.id.square_listView);
        listView.setPullRefreshEnable(this);
        listView.setPullLoadEnable(this);
        listView.setOnItemClickListener(this);
        listView.stopLoadMore();
        listView.setOnScrollListener(this);
        if ((listView.getmFooterView() != null) && (listView.getmFooterView().getmHintView() != null)) {
            listView.getmFooterView().getmHintView().setOnClickListener(new LoadMoreClickListener(this));
        }
    }

    // 加载下一页：按已拉取的动态id列表分批请求
    @Override
    public void onLoadMore() {
        if ((requestTask != null) && !requestTask.isExpired()) {
            requestTask.dispatch(true);
        }
        // Stops without a request when nothing is listed or when more items are shown than ids are
        // known.
        if ((adapter == null) || (adapter.getCount() <= 0)
                || (dynamicList.getDynamicIds().size() < adapter.getCount())) {
            listView.stopLoadMore();
            return;
        }
        Dynamic dynamic = adapter.getDynamic(adapter.getCount() - 1);
        // The last shown item is the last known id, so paging ends with a toast.
        if (dynamic.getDynamicId() == ((Long) dynamicList.getDynamicIds().get(dynamicList.getDynamicIds().size() - 1)).longValue()) {
            listView.stopLoadMore();
            listView.disablePullLoad();
            activity.showToast(R.string.not_has_data);
            return;
        }

        // Example with 100 ids, 30 items shown and the last one at index 29: index = max(30, 0) =
        // 30, size = 60, ids 30 to 59 are sent and batchEnd becomes 60; near the end, size is
        // capped at 100.
        int index = Math.max(indexOfDynamic(dynamic.getDynamicId()) + 1, skipIndex);
        int size = (int) (index + 30L);
        JSONArray jsonArray = new JSONArray();
        if (size > dynamicList.getDynamicIds().size()) {
            size = dynamicList.getDynamicIds().size();
        }
        for (int i = index; i < size; i++) {
            jsonArray.put(dynamicList.getDynamicIds().get(i));
        }
        if (jsonArray.length() > 0) {
            // Stripping the brackets from the JSONArray text leaves the ids as a comma-separated
            // list.
            dynamicIds = jsonArray.toString().replace("[", "").replace("]", "");
            batchEnd = size;
            loadDynamics(false);
        } else {
            // No ids remain from index onward, so paging ends without a request.
            listView.stopLoadMore();
            listView.disablePullLoad();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, ApiResponse response, Throwable e) {
        // A visible failure layout means no content is shown yet, so state 1 is set and the list
        // hidden; otherwise the list stays and a toast reports the failure.
        if (loadFailedLayout.getVisibility() == View.VISIBLE) {
            loadFailedLayout.setState(1);
            listView.setVisibility(View.GONE);
        } else {
            activity.showToast(getString(R.string.load_failed));
        }
        if (isRefresh) {
            listView.stopRefresh("");
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onSuccess2(BaseModel response) {
        showSquare((Square) response);
    }

    public void showSquare(Square square) {
        // A refresh with no ids keeps the previous dynamicList, so later batches still slice the
        // older ordering.
        if (isRefresh && (square.getDynamicIds().size() > 0)) {
            dynamicList = square;
        }
        if (isRefresh) {
            skipIndex = 0;
        }
        if (square.getDynamics().size() > 0) {
            if (adapter == null) {
                adapter = new SquareAdapter(activity, this, square.getDynamics());
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(square.getDynamics(), isRefresh);
            }
            loadFailedLayout.setState(2);
            listView.setVisibility(View.VISIBLE);

            // Example: 25 ids overall switches load-more off; 100 ids with 30 items shown keeps it
            // on.
            if ((dynamicList.getDynamicIds().size() < 30L)
                    || (dynamicList.getDynamicIds().size() < adapter.getCount())) {
                listView.disablePullLoad();
            } else {
                listView.setPullLoadEnable(this);
            }
            if (isRefresh) {
                listView.stopRefresh("");
            } else {
                listView.stopLoadMore();
            }
        } else {
            // An empty load-more batch on the same page type is skipped: for ids 30 to 59,
            // skipIndex becomes 60 and the next onLoadMore starts at 60 or later. Any other empty
            // answer hides the list and shows state 3.
            if (!isRefresh && (pageType == lastPageType)) {
                skipIndex = batchEnd;
                onLoadMore();
            } else {
                listView.setVisibility(View.GONE);
                loadFailedLayout.setState(3);
                if (isRefresh) {
                    listView.stopRefresh("");
                } else {
                    listView.stopLoadMore();
                }
            }

        }
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        setScrollTopVisible(showScrollTop);
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, a first visible row of 25 with 8 rows visible gives 33, which is above 30,
        // so the button will show.
        showScrollTop = firstVisibleItem + visibleItemCount > 30L;
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        if ((adapter != null) && (adapter.getCount() > 0)) {
            position -= 1; // 去掉header
            if (position >= 0) {
                Dynamic dynamic = adapter.getDynamic(position);
                UiHelper.openDynamicDetailsFromFragment(this, dynamic.getDynamicId(), false);
            }
        }
    }

    @Override
    protected void markLoaded() {
        super.markLoaded();
        loadDynamics(true);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (isVisibleToUser()) {
            // currentIndex counts from 0, so tab 0 is pageType 1; the feed is reset only when the
            // page type changes.
            int index = tabState.currentIndex;
            if ((index + 1) != pageType) {
                setScrollTopVisible(false);
                lastPageType = pageType;
                pageType = index + 1;
                loadFailedLayout.setState(0);
                // Dropping the adapter makes showSquare build a new SquareAdapter for the new
                // page.
                adapter = null;
                listView.setAdapter(null);
                dynamicIds = "";
                loadDynamics(true);
            }
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        loadDynamics(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK.
        if (resultCode == -1) {
            if (requestCode == 105) { // 返回状态
                if (data != null) {
                    long dynamicId = data.getLongExtra("dynamicId", 0l); // 动态的id
                    int commentCount = data.getIntExtra("commentCount", 0); // 评论数
                    int praiseCount = data.getIntExtra("praiseCount", 0); // 点赞数
                    boolean praiseAble = data.getBooleanExtra("praiseAble", true); // 是否可以点赞
                    // The item is patched only when its id is known, at least one count is
                    // non-zero and an adapter exists.
                    if ((dynamicId != 0) && ((commentCount != 0) || (praiseCount != 0)) && (adapter != null)) {
                        adapter.updateItem(dynamicId, praiseCount, commentCount, praiseAble);
                    }
                }
            } else if (requestCode == 104) { // 发表动态后返回
                if (data != null) {
                    Serializable obj = data.getSerializableExtra("dynamic");
                    if (obj != null) {
                        Dynamic dyna = (Dynamic) obj;
                        // Only a returned Dynamic with images is inserted, and only while pageType
                        // is 0.
                        if ((dyna.getImages().size() > 0) && (adapter != null)) { // 插入发表的动态
                            if (pageType == 0) {
                                adapter.addItem(dyna);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_load_failed:
            case R.id.img_normal:
                // With an empty feed this does a full refresh; with items listed,
                // loadDynamics(false) resends the last dynamicIds batch.
                if ((adapter == null) || (adapter.getCount() <= 0)) { // load空页面时
                    loadDynamics(true);
                } else { // 点击刷新
                    loadDynamics(false);
                }
                break;
            case R.id.square_scroll_top: // 返回
                // Sets the same adapter again rather than calling a scroll method, then hides the
                // button.
                listView.setAdapter(adapter);
                setScrollTopVisible(false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

}
