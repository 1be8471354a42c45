/*
 * Shows one topic's posts in two tabs, newest and hottest, through one list view and one
 * TopicDetailsAdapter that switches between its two lists. onCreate sets up the views.
 * onPostCreate then either uses a topic passed in the intent or fetches it. That response lands in
 * onSuccess2 or onFailure, and refreshTopicView then requests the first batch of posts. Post
 * responses go to the separate listener callback. Paging works from the active tab's Square id
 * list: loadMore picks the next slice of up to 30 ids and loadDynamics sends them. Each tab switch
 * saves that tab's scroll position and scroll-top state.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.model.Square;
import com.jalviro.qmqzzs.model.TopicInfo2;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.adapter.TopicDetailsAdapter;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 镇频道详情页
 */
public class TopicDetailsActivity extends GestureBackActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, ApiRequest.ApiCallback, CustomListView.RefreshListener {

    /**
     * 话题ID
     */
    private long topicId = 0;
    /**
     * 页签布局
     */
    private View tabLayout;
    /**
     * “最新点滴”页签布局
     */
    private View newTab;
    /**
     * “热帖排行”页签布局
     */
    private View hotTab;
    /**
     * 镇频道点滴列表
     */
    CustomListView listView;
    /**
     * 镇频道点滴Adapter
     */
    TopicDetailsAdapter adapter;
    /**
     * 加载失败
     */
    LoadTipFailedLayout loadailedLayout;

    /**
     * 话题信息model
     */
    private TopicInfo2 topicInfo;
    /**
     * 最新点滴动态列表
     */
    Square newDynamicList;
    /**
     * 热帖排行动态列表
     */
    Square hotDynamicList;
    /**
     * 弹出取消不可用windows提示
     */
    private ProgressDialogWrapper loadingDialog;
    /**
     * 网络请求执行
     */
    private WeakCallbackHolder requestTask;
    /**
     * 动态索引id
     */
    private String dynamicIds;
    /** 空批次之后，下一批的起点 */
    int skipIndex;
    /** 上一批请求的结束位置 */
    int batchEnd;
    /**
     * 是否从镇频道页进入本页
     */
    boolean fromTopicSquare;


    /**
     * 新点滴展示列表位置
     */
    private int newScrollPosition;
    /**
     * 热帖排行列表位置
     */
    private int hotScrollPosition;

    /***
     * 是否展示滚动顶部
     */
    private boolean showScrollTop = false;
    /**
     * 新点滴是否展示滚动顶部
     */
    private boolean newShowScrollTop = false;
    /**
     * 热帖排行列表是否展示滚动顶部
     */
    private boolean hotShowScrollTop = false;
    /**
     * 滚动顶部控件
     */
    private LinearLayout scrollTopLayout;

    /**
     * loadDynamics hands post-list requests to this callback object instead of the activity, so
     * topic-info responses, which arrive in onSuccess2 and onFailure below, are handled apart from
     * post responses.
     */
    private ApiRequest.ApiCallback listener = new TopicDetailsCallback(this);

    /**
     * 查找点滴在列表中的位置
     *
     * @param dynamicId
     * @param dynamicList
     * @return
     */
    private int findDynamicPosition(long dynamicId, Square dynamicList) {
        // Scans the id list linearly for dynamicId. An id of 0 and an id not in the list both give
        // 0, so a caller adding 1 resumes from index 1. Example: ids [7, 9, 4] with dynamicId 9
        // give 1.
        if (dynamicId != 0) {
            int size = dynamicList.getDynamicIds().size();
            for (int i = 0; i < size; i++) {
                if (((Long) dynamicList.getDynamicIds().get(i)).longValue() == dynamicId)
                    return i;
            }
        }
        return 0;
    }

    /**
     * 展示pop窗口
     *
     * @param msgId
     */
    private void showLoading(final int msgId) {
        // The dialog is built once and reused, and the user cannot cancel it, so it stays until
        // dismissLoading closes it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogWrapper(this);
            loadingDialog.setCancelable(false);
        }
        // When the dialog is already visible the call does nothing, so the first message shown is
        // kept.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage(msgId);
            loadingDialog.show();
        }
    }

    /**
     * 初始化
     */
    private void initViews() {

        listView = (CustomListView) findViewById(R.id.topic_listview);
        // The adapter gets the list view here but is only attached in refreshTopicView, once the
        // topic is known.
        adapter = new TopicDetailsAdapter(this, listView);

        loadailedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        loadailedLayout.setFailedText(R.string.load_failed_and_restart);
        // Retry clicks come back to onClick, which handles the txt_load_failed and img_normal ids.
        loadailedLayout.setRestartOnClickListener(this);
        //滚动到顶部
        scrollTopLayout = (LinearLayout) this
                .findViewById(R.id.topic_detail_scroll_top);
        scrollTopLayout.setVisibility(View.GONE);
        scrollTopLayout.setOnClickListener(this);
        //页签
        tabLayout = findViewById(R.id.layout_tab);
        //“最新点滴”页签
        newTab = findViewById(R.id.layout_new);
        //“热帖排行”页签
        hotTab = findViewById(R.id.layout_hot);

        newTab.setOnClickListener(this);
        hotTab.setOnClickListener(this);

        // Paging starts off; updateAutoLoad turns it on only once the active tab has enough ids.
        listView.setAutoLoadOnBottom(false);
        listView.setPullLoadEnable(false);
        listView.setOnRefreshEventListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * 加载镇频道点滴
     *
     * @param fromTopicSquare 是否从镇频道页面进入本页，即是否首次加载
     */
    private void loadDynamics(boolean fromTopicSquare) {
        // The previous holder gets dispatch(true) before it is replaced, so requestTask only
        // refers to the latest request. loadTopicInfo shares the same field.
        if (requestTask != null) {
            requestTask.dispatch(true);
        }
        Square dynamicList = adapter.isNewTab() ? newDynamicList : hotDynamicList;
        ArrayList<Dynamic> dynamics = adapter.isNewTab() ? adapter.getNewList() : adapter.getHotList();
        // The blocking dialog appears only for a tab with no data yet, and not during a
        // pull-to-refresh, whose header already shows progress.
        if (dynamicList == null || dynamics.size() == 0) {
            if (!listView.isRefreshing()) {
                showLoading(R.string.loading);
            }
        }
        // Kept in a field so response handling can tell a first batch from a paged one.
        this.fromTopicSquare = fromTopicSquare;
        RequestParams params = new RequestParams();
        // Logged-out users, or a missing profile, send uid 0.
        final long userId = AppState.getInstance().isLoggedIn()
                && AppState.getInstance().getUserProfile() != null ? AppState
                .getInstance().getUserProfile().getUid() : 0;
        params.put("uid", userId);
        //1-最新，2-热帖
        params.put("type", adapter.isNewTab() ? 1 : 2);
        // Batch size of 30, the same figure loadMore and updateAutoLoad use for paging.
        params.put("num", 30L);
        String appUrl = "";
        // A first load names the topic and asks the topic endpoint. A paged load asks the list
        // endpoint and sends the comma-joined ids chosen by loadMore.
        if (fromTopicSquare) {
            params.put("topicId", topicId);
            //从镇频道进入
            appUrl = "http://service.app.example/appservice/dyTopic/get_dynamic_topic_square";
        } else {
            //自动请求更多
            appUrl = "http://service.app.example/appservice/dynamic/get_dynamic_list";
            params.put("dynamicId", dynamicIds);
        }
        requestTask = ApiRequest.request(activity, Square.class, appUrl,
                params, true, listener, true, false);

    }

    /**
     * 是否展示滚动到顶部
     *
     * @param isShowScrollTop
     */
    private void setScrollTopVisible(boolean isShowScrollTop) {

        // The flag is recorded even when the layout is missing, and visibility changes only when
        // it differs from the current one.
        showScrollTop = isShowScrollTop;

        if (scrollTopLayout != null) {
            if (showScrollTop) {
                if (scrollTopLayout.getVisibility() != View.VISIBLE) {
                    scrollTopLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (scrollTopLayout.getVisibility() != View.GONE) {
                    scrollTopLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 加载话题详情
     */
    private void loadTopicInfo() {

        // Because requestTask is shared with loadDynamics, fetching the topic replaces any pending
        // post request.
        if (requestTask != null) {
            requestTask.dispatch(true);
        }

        if (loadailedLayout != null) {
            // Puts the failure layout in state 0 before the request; onFailure later moves it to
            // state 1.
            loadailedLayout.setState(0);
        }

        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        // Passes this activity as the callback, so the result arrives in onSuccess2 or onFailure.
        requestTask = ApiRequest.request(this, TopicInfo2.class,
                "http://service.app.example/appservice/dyTopic/get_dynamic_topic_info", params,
                true, this, true, true);
    }

    /**
     * 话题详情页面刷新
     */
    private void refreshTopicView() {

        // Without a topic the page shows the same state 1 that onFailure sets.
        if (topicInfo == null) {
            loadailedLayout.setState(1);
        } else {
            //话题详情信息正常显示
            loadailedLayout.setState(2);
            setTitle(topicInfo.getSubject());
            adapter.setTopic(topicInfo);
            // The adapter is attached again on every call, after it has received the topic.
            listView.setAdapter(adapter);
            // Posts are requested only when the active tab's list is empty, so repeated calls do
            // not reload data already shown.
            if (adapter.isNewTab()) {
                if (adapter.getNewList().isEmpty()) {
                    loadDynamics(true);
                }
            } else {
                if (adapter.getHotList().isEmpty()) {
                    loadDynamics(true);
                }
            }
        }
    }

    /**
     * 自动加载更多设置
     */
    private void updateAutoLoad() {

        // Relies on the active tab's Square having been set by an earlier post response.
        Square dynamicList = adapter.isNewTab() ? newDynamicList : hotDynamicList;

        // Paging is enabled only when the id list covers the shown rows minus 2 and holds at least
        // 30 ids. Example: 100 ids and 32 rows give 100 >= 30 on both checks, so paging is on. A
        // list of 12 ids never qualifies.
        if (dynamicList.getDynamicIds().size() >= (adapter.getCount() - 2)
                && dynamicList.getDynamicIds().size() >= 30) {
            listView.setAutoLoadOnBottom(true);
            listView.setPullLoadEnable(true);
        } else {
            listView.setAutoLoadOnBottom(false);
            listView.setPullLoadEnable(false);
        }
        // Restores the scroll-top button state saved for this tab when it was last left.
        setScrollTopVisible(adapter.isNewTab() ? newShowScrollTop : hotShowScrollTop);
    }

    /**
     * 下拉、加载更多事件结束
     */
    final void finishRefresh() {
        // Ends whichever progress is running: the dialog, the pull-to-refresh header or the
        // load-more footer.
        dismissLoading();
        if (listView.isRefreshing()) {
            listView.finishRefresh(true);
        }

        if (listView.isLoadingMore()) {
            listView.stopLoadMore();
        }
    }

    /**
     * 关闭加载提示窗口
     */
    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 加载更多信息
     */
    final void loadMore() {
        // Nothing happens unless rows exist and the id list reaches at least the row count minus
        // 2.
        Square dynamicList = adapter.isNewTab() ? newDynamicList : hotDynamicList;
        if (adapter.getCount() > 0
                && dynamicList.getDynamicIds().size() >= (adapter.getCount() - 2)) {
            int size = adapter.getCount();
            // The row at count minus 3 is treated as the last shown post.
            long dynamicId = adapter.getDynamic(size - 3).getDynamicId();
            long lastDynamicId = ((Long) dynamicList.getDynamicIds().get(dynamicList.getDynamicIds().size() - 1)).longValue();
            // If that post is the final id in the list, everything has been shown, so paging stops
            // and a no-more-data toast appears.
            if (dynamicId == lastDynamicId) {
                listView.setPullLoadEnable(false);
                activity.showToast(R.string.not_has_data);
            } else {
                // The next slice starts just after the last shown post, or at skipIndex if that is
                // further; skipIndex is used once, then cleared. Example: with 100 ids, the last
                // shown post at index 29 and skipIndex 0, the slice is 30..59. With skipIndex 60
                // it is 60..89.
                size = Math.max(findDynamicPosition(dynamicId, dynamicList) + 1, skipIndex);
                skipIndex = 0;
                int max = (int) (size + 30);
                JSONArray array = new JSONArray();
                // Clamps the slice end to the list size. Example: 45 ids and a start of 30 make
                // max 45, so 15 ids are sent.
                if (max > dynamicList.getDynamicIds().size()) {
                    max = dynamicList.getDynamicIds().size();
                }

                for (int i = size; i < max; i++) {
                    array.put(dynamicList.getDynamicIds().get(i));
                }
                if (array.length() > 0) {
                    // Stripping the brackets from the JSONArray text leaves the ids
                    // comma-separated, as loadDynamics sends them. batchEnd keeps the slice end.
                    dynamicIds = array.toString().replace("[", "").replace("]", "");
                    batchEnd = max;
                    loadDynamics(false);
                } else {
                    // An empty slice means nothing is left, so progress ends and paging is
                    // switched off.
                    finishRefresh();
                    listView.setPullLoadEnable(false);
                }
            }
        }
    }

    /**
     * 加载失败
     */
    @Override
    public void onFailure(int arg0, String arg1, ApiResponse arg2, Throwable arg3) {
        // Only the topic-info request reports here, since post requests use listener.
        loadailedLayout.setState(1);
    }

    /**
     * 获取话题详情
     *
     * @param topicInfo
     */
    public void setTopicInfo(TopicInfo2 topicInfo) {
        // Stores the topic and redraws the page; onSuccess2 also comes through here.
        this.topicInfo = topicInfo;
        refreshTopicView();
    }

    /**
     * 话题页面加载成功
     */
    @Override
    public void onSuccess2(BaseModel data) {
        // The only request made with this activity as its callback is the topic-info request, so
        // data is cast to TopicInfo2.
        setTopicInfo((TopicInfo2) data);
    }

    /**
     * 下拉刷新，加载最新信息
     */
    @Override
    public void onRefresh() {
        // Clears the saved positions of both tabs, but requests a first batch only for the active
        // tab.
        newScrollPosition = 0;
        hotScrollPosition = 0;
        loadDynamics(true);
    }

    /**
     * 自动加载更多
     */
    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * 接受子页面返回信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; any other request code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //点击说说泡泡回到本页时，更新评论、赞数量
                case 105:
                    // Code 105 carries updated counts for one post. The adapter changes only when
                    // the id is set and at least one count is non-zero.
                    if (data != null) {
                        long dynamicId = data.getLongExtra("dynamicId", 0);
                        int commentCount = data.getIntExtra("commentCount", 0);
                        int praiseCount = data.getIntExtra("praiseCount", 0);
                        boolean praiseAble = data.getBooleanExtra("praiseAble",
                                true);
                        if (dynamicId != 0 && (commentCount != 0 || praiseCount != 0)
                                && adapter != null) {
                            adapter.updateDynamic(dynamicId,
                                    praiseCount, commentCount, praiseAble);
                        }
                    }
                    break;
                // Code 104 is the request code onOptionsItemSelected uses to start
                // SendDynamicActivity.
                case 104:
                    //发表动态
                    if (adapter != null) {
                        // A new post is added only while the newest tab is active; on the hot tab
                        // it is dropped.
                        if (adapter.isNewTab()) {
                            if (data != null) {
                                //dynamic
                                Serializable obj = data
                                        .getSerializableExtra("dynamic");
                                if (obj != null) {
                                    Dynamic dynamic = (Dynamic) obj;
                                    // With posts already listed, the new one goes on top and the
                                    // list scrolls there. With none, a full refresh loads the list
                                    // instead.
                                    if (adapter.getNewList().size() > 0) {
                                        //加入到动态列表第一条
                                        adapter.addDynamic(dynamic);
                                        if (listView != null) {
                                            listView.setSelection(0);
                                            setScrollTopVisible(false);
                                        }
                                        if (loadailedLayout != null
                                                && loadailedLayout.getState() != 2) {
                                            // Leaves any failed or empty state so the list becomes
                                            // visible.
                                            loadailedLayout.setState(2);
                                        }
                                    } else {
                                        //下拉刷新
                                        onRefresh();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.topic_detail_scroll_top:
                //点击滚动到顶部
                if (listView != null) {
                    listView.setSelection(0);
                    setScrollTopVisible(false);
                }
                break;
            case R.id.txt_load_failed:
                //点击重试
                loadTopicInfo();
                break;
            // Handled like refreshTopicView: the active tab is loaded only if its list is empty.
            case R.id.img_normal:
                //话题下无点滴
                loadailedLayout.setState(2);
                if (adapter.isNewTab()) {
                    if (adapter.getNewList().isEmpty()) {
                        loadDynamics(true);
                    }
                } else {
                    if (adapter.getHotList().isEmpty()) {
                        loadDynamics(true);
                    }
                }
                break;
            // The switch is ignored while a refresh runs or when this tab is already active.
            case R.id.layout_new:
                //最新点滴tab
                if (!listView.isRefreshing() && !adapter.isNewTab()) {
                    //保存热帖排行页面的位置
                    hotScrollPosition = listView.getFirstVisiblePosition();
                    // For the tab being left, the first visible row and the scroll-top flag are
                    // saved and dynamicIds is cleared. The other tab's saved row is then restored.
                    dynamicIds = "";
                    hotShowScrollTop = showScrollTop;
                    newTab.setSelected(true);
                    hotTab.setSelected(false);
                    adapter.setNewTab(true);
                    listView.setSelection(newScrollPosition);
                    //new 页面 数据为空
                    if (adapter.getNewList().isEmpty()) {
                        // An empty tab gets paging and scroll-top off before its first batch
                        // loads; otherwise updateAutoLoad recomputes both.
                        setScrollTopVisible(false);
                        listView.setAutoLoadOnBottom(false);
                        listView.setPullLoadEnable(false);
                        loadDynamics(true);
                    } else {
                        updateAutoLoad();
                    }
                }
                break;
            // Mirror of the newest-tab case with the two tabs' roles swapped.
            case R.id.layout_hot:
                //热帖排行tab
                if (!listView.isRefreshing() && adapter.isNewTab()) {
                    newScrollPosition = listView.getFirstVisiblePosition();
                    dynamicIds = "";
                    newShowScrollTop = showScrollTop;
                    newTab.setSelected(false);
                    hotTab.setSelected(true);
                    adapter.setNewTab(false);
                    listView.setSelection(hotScrollPosition);
                    //hot页 数据为空
                    if (adapter.getHotList().isEmpty()) {
                        setScrollTopVisible(false);
                        listView.setAutoLoadOnBottom(false);
                        listView.setPullLoadEnable(false);
                        loadDynamics(true);
                    } else {
                        updateAutoLoad();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent finishes the activity before any layout is set.
        if (getIntent() == null) {
            finish();
        } else {
            setContentView(R.layout.activity_topic_details);
            initViews();
        }

    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

        // While logged out, any item sends the user to login instead of running its action.
        if (!AppState.getInstance().isLoggedIn()) {
            ApiRequest.redirectToLogin(this);
        } else {
            switch (item.getItemId()) {
                case R.id.btn_title_send_dynamic:

                    //进入发送动态页面
                    if (topicInfo != null) {
                        UmengHelper.onEvent(activity, "new_towntalk_dynamics");
                        // Starts the post screen with code 104 so the new post returns to
                        // onActivityResult. Without a topic the case falls through to the
                        // superclass.
                        Intent intent = new Intent(activity, SendDynamicActivity.class);
                        //添加话题ID
                        intent.putExtra("topicId", topicInfo.getId());
                        //添加话题名称
                        intent.putExtra("topic_label", topicInfo.getSubject());
                        startActivityForResult(intent, 104);
                        return true;
                    }
                    break;
            }


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        // A topic object in the intent takes priority: its id replaces the topicId extra and no
        // topic request is made.
        Serializable obj = intent.getSerializableExtra("topic");
        if (obj != null) {
            topicInfo = (TopicInfo2) obj;
        }
        topicId = intent.getLongExtra("topicId", 0);
        if (topicInfo != null) {
            topicId = topicInfo.getId();
            refreshTopicView();
        } else {
            //加载话题信息
            loadTopicInfo();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {

        // The menu is rebuilt each time with a single send-post item.
        menu.clear();
        menu.add(R.string.dynamic).setItemId(R.id.btn_title_send_dynamic).setIcon(
                R.drawable.title_edit).setShowAsAction(2);

        super.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        // Example: first visible 25 with 8 visible gives 25 + 8 - 2 = 31 > 30, so the flag is set.
        // The button only picks it up in onScrollStateChanged.
        if (firstVisibleItem + visibleItemCount - 2 > 30) {
            showScrollTop = true;
        } else {
            showScrollTop = false;
        }
        //是否显示动态（新点滴，热帖排行）顶置开关
        if (firstVisibleItem >= 2) {
            // The pinned tab bar appears once the list scrolls past its first two rows, and it
            // mirrors the adapter's active tab.
            tabLayout.setVisibility(View.VISIBLE);
            boolean newtab = adapter.isNewTab();
            newTab.setSelected(newtab);
            hotTab.setSelected(!newtab);
        } else {
            tabLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Applies the flag onScroll computed, so the button changes on scroll-state changes rather
        // than on every scroll event.
        setScrollTopVisible(showScrollTop);
    }

}
