/*
 * Shows a paged list of forum threads, 30 per page, with a banner, a previous-page button and a
 * pinned-topic block above the rows and a next-page button below them. onPostCreate builds the
 * views and then starts the first request. requestTopics sends pageOffset and the type filter, and
 * the answer arrives in onSuccess or onFailure. Those callbacks update the adapter, the
 * failed/empty layout and the paging buttons. pageOffset, typeFilter and postAdapter are shared by
 * the paging clicks, pull-to-refresh, the filter popup and the new-post result, so each path
 * resets or moves them before calling requestTopics.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.RetryCallback;
import com.jalviro.qmqzzs.callback.TimeoutCallback;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.ForumConfig;
import com.jalviro.qmqzzs.model.ForumInfo;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.ThreadInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.PostDetailHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.BannerView;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.ForumTopItemLayout;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.EmptyAdapter;
import com.jalviro.qmqzzs.widget.adapter.ThemeAdapter;
import com.jalviro.qmqzzs.widget.adapter.PostListAdapter;

import java.util.ArrayList;

/**
 * 话题列表界面
 */
public class ForumActivity extends GestureBackActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RetryCallback, TimeoutCallback, ApiRequest.ApiCallback,
        CustomListView.RefreshListener, Runnable {

    /**
     * List that hosts the banner, load-before row and pinned topics as headers and the load-more
     * row as footer.
     */
    CustomListView listView;
    /**
     * Created on the first non-empty page; set to null when the filter changes so that the next
     * non-empty result builds a fresh adapter.
     */
    PostListAdapter postAdapter;

    private LoadTipFailedLayout failedLayout;
    /**
     * Holder returned by the last ApiRequest.request call; requestTopics dispatches it before a
     * new request replaces it.
     */
    private WeakCallbackHolder requestHolder;

    private String title;

    /**分页偏移量*/
    private long pageOffset = 0;
    /**最近一次请求是否为下一页*/
    private boolean nextPageRequested = false;

    /**
     * Footer "next page" button; shown after any page that returned rows.
     */
    private TextView loadMoreView;
    /**
     * Header "previous page" button; shown only when pageOffset is at least 30, and
     * onActivityResult reads its visibility to tell whether the first page is on screen.
     */
    private TextView loadBeforeView;

    /**筛选popup*/
    private IcsListPopupWindow popupWindow;
    /**筛选adapter*/
    private ThemeAdapter filterAdapter;
    /**版块筛选Id，不筛选为-1*/
    private int typeFilter = -1;
    /**筛选时的版块列表*/
    private ArrayList forumList = new ArrayList();
    /**筛选选中项*/
    private int selectedIndex = 0;

    /**
     * Pinned-topic header, shown only on the first page (pageOffset below 30).
     */
    ForumTopItemLayout topItemLayout;
    BannerView bannerView;

    /**
     * 分页请求话题列表数据
     *
     * @param ignoreCache 是否忽略缓存
     * @param silent 为true时不显示加载状态
     */
    void requestTopics(boolean ignoreCache, boolean silent) {
        // The previous request's holder is dispatched before a new one replaces it.
        if (requestHolder != null) {
            requestHolder.dispatch(true);
        }
        // Cleared on every request; the next-page click sets it again after this method returns,
        // so only a next-page request leaves it true for onFailure.
        nextPageRequested = false;

        if (!silent) {
            // State 0 is the loading state and is skipped when silent; pull-to-refresh passes
            // silent because the list shows its own indicator.
            failedLayout.setState(0);
        }

        RequestParams params = new RequestParams();
        // tid carries the row offset and count the page size; the 30 matches the 30-row step of
        // the paging buttons, so an offset of 60 asks for the third page.
        params.put("tid", this.pageOffset);
        params.put("count", 30L);

        String path;
        // Only a positive type id uses the by-type endpoint; -1 (the "all" entry) uses the
        // unfiltered list.
        if (typeFilter > 0) {
            params.put("type", typeFilter);
            path = "http://service.forum.example/appservice/topic/get_topic_list_bytypes";
        } else {
            path = "http://service.forum.example/appservice/topic/get_topic_list";
        }
        // This activity is the callback, so the result comes back through onSuccess or onFailure.
        requestHolder = ApiRequest.request(activity, PagedListResult.class,
                path, params, true, this, true, ignoreCache);
    }

    /** 设置顶部是否可见 */
    private void setTopItemVisible(boolean isChecked) {
        topItemLayout.setMySelfVisibilty(isChecked);
        // GONE removes the header row's space as well as hiding it.
        topItemLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * 控件初始化
     */
    private void initViews() {

        failedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed_forum);

        listView = (CustomListView) findViewById(R.id.custom_list_view);
        listView.setOnRefreshEventListener(this);
        listView.setOnItemClickListener(this);
        // Bottom auto-load and pull-load are off, so paging happens only through the load-before
        // and load-more buttons.
        listView.setAutoLoadOnBottom(false);
        listView.setPullLoadEnable(false);

        failedLayout.setRestartOnClickListener(this);

        topItemLayout = (ForumTopItemLayout) LayoutInflater.from(activity).inflate(R.layout.layout_forum_post_top_item, null);
        LinearLayout viewBefore = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_forum_head_loadbefore, null);
        LinearLayout viewMore = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_forum_foot_loadmore, null);
        bannerView = (BannerView) LayoutInflater.from(activity).inflate(R.layout.layout_banner, null);
        loadBeforeView = (TextView) viewBefore.findViewById(R.id.layout_forum_txt_load_before);
        loadMoreView = (TextView) viewMore.findViewById(R.id.layout_forum_txt_load_more);

        loadMoreView.setOnClickListener(this);
        loadBeforeView.setOnClickListener(this);

        // Headers go in as banner, load-before, pinned topics, which is why onItemClick subtracts
        // getHeaderViewsCount; the EmptyAdapter holds the place until the first page arrives.
        listView.addHeaderView(bannerView);
        listView.addHeaderView(viewBefore);
        listView.addHeaderView(topItemLayout);
        listView.addFooterView(viewMore);
        listView.setAdapter(new EmptyAdapter());

        // Both listeners are removed again in onDestroy.
        AppState.getInstance().addForumListener(this);
        AppState.getInstance().addResumeListener(this);

        // Both paging buttons start hidden; updateLoadButtons shows them once a page has loaded.
        setViewVisible(false, loadBeforeView);
        setViewVisible(false, loadMoreView);

        openOptionsMenu();
    }

    /** 初始化筛选按钮的popupWindow */
    private void initFilterPopup() {
        // Without a loaded app config no popup is built and forumList stays empty.
        ForumConfig config = AppState.getInstance().loadAppConfig();
        if (config != null) {
            forumList.clear();
            //首先添加全部，标识值为-1
            forumList.add(new ForumInfo(-1, getString(R.string.look_all)));
            // Read-only types come before writeable ones, so popup positions follow this order
            // with "all" at 0.
            forumList.addAll(config.getReadonlyTypes());
            forumList.addAll(config.getWriteableTypes());

            // An earlier popup is dismissed before it is replaced, so a rebuild never leaves the
            // old window showing.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            //初始化筛选按钮popupWindow
            Resources res = getResources();
            popupWindow = new IcsListPopupWindow(activity);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_copy_pressed));
            popupWindow.setOnItemClickListener(this);
            popupWindow.setListSelector(getResources().getDrawable(R.drawable.btn_pop_item));
            int width = res != null ?
                    //取屏幕1/3宽度和指定宽度中较小的
                    Math.min(res.getDisplayMetrics().widthPixels / 3,
                            res.getDimensionPixelSize(R.dimen.abs__config_prefDialogWidth))
                    : DensityUtils.dpToPx(this, 150);
            // For example, on a 1080-pixel-wide screen the third is 360, which is used unless the
            // preferred dialog width is smaller; 150dp is used when resources are null.
            popupWindow.setContentWidth(width);
            // 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not need the soft
            // keyboard.
            popupWindow.setInputMethodMode(2);

            popupWindow.setAnchorView(findViewById(R.id.btn_more));

            popupWindow.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));

            //创建adapter
            filterAdapter = new ThemeAdapter(this, forumList);
            // The previously chosen filter stays highlighted after a rebuild.
            filterAdapter.setSelectedIndex(selectedIndex);
            //设置popupWindow的适配器
            popupWindow.setAdapter(filterAdapter);
            popupWindow.setModal(true);
        }
    }

    /**
     * 请求失败回调，判断是否有缓存数据
     */
    @Override
    public void onFailure(int statusCode, String content, ApiResponse response, Throwable error) {

        // State 1 is the failure view; it is set first when the list is not shown and may be
        // replaced below.
        if (!listView.isShown()) {
            failedLayout.setState(1);
        }

        // An interrupted pull or load-more is closed so the list does not stay busy.
        if (listView.isRefreshing()) {
            listView.finishRefreshWithState(true, false);
        }

        if (listView.isLoadingMore()) {
            listView.stopLoadMore();
            listView.setAutoLoadOnBottom(false);
            activity.showToast(R.string.footer_hint_load_failed);
        }

        // hasData means rows are on screen; hasCache can only be true without rows, when pinned
        // topics and banners have both loaded.
        boolean hasData = (this.postAdapter != null && this.postAdapter.getCount() != 0);
        // 顶部话题和Banner都已有数据
        boolean hasCache = (!hasData && this.topItemLayout != null && topItemLayout.hasTopics()
                && (bannerView != null && bannerView.hasBanners()));
        // With rows, the list stays and only a toast reports the failure; status -1002 shows the
        // error's own message when it has one.
        if (hasData) {
            if (failedLayout.getVisibility() == View.VISIBLE) {
                failedLayout.setVisibility(View.GONE);
            }

            if (statusCode == -1002) {
                if (error != null && !StringUtils.isEmpty(error.getMessage())) {
                    activity.showToast(error.getMessage());
                }
            } else {
                activity.showToast(getString(R.string.load_failed));
            }
        } else if (hasCache) {
            // State 2 is the same state onPageLoaded sets after a non-empty page, used here
            // because the headers already have content.
            failedLayout.setState(2);
        } else {
            failedLayout.setState(1);
        }

        // A failed next-page request undoes the +30 from the click, so 60 goes back to 30 and the
        // offset matches the page still shown.
        if (nextPageRequested && this.pageOffset >= 30) {
            this.pageOffset -= 30;
        }
    }

    @Override
    public void onSuccess(BaseModel model) {
        // The cast to PagedListResult matches the class that requestTopics passes to
        // ApiRequest.request.
        onPageLoaded((PagedListResult) model);
    }

    /**
     * 请求刷新列表回调,填充adapter
     */
    public void onPageLoaded(PagedListResult result) {
        // loadItems turns the raw list into ThreadInfo rows before getDataList reads them.
        result.loadItems(ThreadInfo.class);
        ArrayList dataArray = result.getDataList();
        if (!dataArray.isEmpty()) {
            // The first non-empty page replaces the EmptyAdapter; later pages hand their rows to
            // setData and jump back to row 0.
            if (postAdapter == null) {
                postAdapter = new PostListAdapter(activity, dataArray);
                listView.setAdapter(postAdapter);
            } else {
                postAdapter.setData(dataArray, true);
                listView.setSelection(0);
            }

            this.failedLayout.setState(2);
            if (listView.isRefreshing()) {
                listView.finishRefresh(true);
            }

            if (listView.isLoadingMore()) {
                listView.stopLoadMore();
            }
        } else {
            // An empty page ends a refresh with a delay, and an empty load-more tells the user
            // there is nothing more.
            if (listView.isRefreshing()) {
                listView.finishRefreshWithDelay();
            }

            if (listView.isLoadingMore()) {
                listView.stopLoadMore();
                activity.showToast(R.string.not_has_data);
            }

            if (!listView.isShown()) {
                failedLayout.setState(3);
            }

            // With nothing to show, the empty state 3 is shown on a dark background; otherwise the
            // earlier rows stay and the failed layout is hidden.
            if (this.postAdapter == null || this.postAdapter.getCount() == 0) {
                failedLayout.setState(3);
                failedLayout.setBackgroundColor(Color.parseColor("#373737"));
            } else {
                if (failedLayout.getVisibility() == View.VISIBLE) {
                    failedLayout.setVisibility(View.GONE);
                }
            }
        }
        // Runs for empty and non-empty pages alike, after the adapter reflects this result.
        updateLoadButtons(dataArray);
    }

    /**
     * 列表加载完成，设置上一页和下一页按钮是否隐藏
     */
    private void updateLoadButtons(ArrayList dataArray) {
        // Without rows both paging buttons are hidden and the pinned topics are left as they are.
        if (postAdapter == null || postAdapter.getCount() == 0) {
            setViewVisible(false, loadMoreView);
            setViewVisible(false, loadBeforeView);
            return;
        }

        // Offset 0 is the first page, with no previous button and the pinned topics shown; 30 or
        // more shows the previous button and hides the pinned topics.
        if (pageOffset < 30) {
            setViewVisible(false, loadBeforeView);
            setTopItemVisible(true);
        } else {
            // PageOffset >= 30则显示上一页
            setViewVisible(true, loadBeforeView);
            setTopItemVisible(false);
        }

        // Any non-empty page shows the next button, even one shorter than 30 rows.
        if (dataArray.size() > 0) {
            setViewVisible(true, loadMoreView);
        } else {
            // After an empty page, the offset steps back one page so the next "more" click
            // requests it again (90 becomes 60, and 30 becomes 0).
            if (pageOffset >= 30) {
                pageOffset -= 30;
            }
            // The buttons are recomputed from the stepped-back offset, so 30 becoming 0 brings the
            // pinned topics back.
            setViewVisible(pageOffset >= 30, loadBeforeView);
            setTopItemVisible(pageOffset < 30);
            activity.showToast(R.string.not_has_data);
            setViewVisible(false, loadMoreView);
        }
    }

    /**
     * Used for both paging buttons despite the parameter name; it only touches the view when
     * visibility changes, and a null view is ignored.
     */
    private void setViewVisible(boolean isVisible, View loadMoreView) {
        if (loadMoreView != null) {
            int visibility = isVisible ? View.VISIBLE : View.GONE;
            if (visibility != loadMoreView.getVisibility()) {
                loadMoreView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onRetry() {
        activity.postSafely(new ForumShowListRunnable(this));
    }

    /** 下拉刷新的回调 */
    @Override
    public void onRefresh() {
        // A refresh always returns to the first page.
        pageOffset = 0;
        if (listView.isLoadingMore()) {
            listView.stopLoadMore();
        }
        // Removing before posting keeps a single pending refreshRunnable, which runs one second
        // later, when refreshes come quickly.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1000); //延迟1秒
        // Ignores the cache and stays silent, since the list shows its own refresh indicator.
        requestTopics(true, true);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onTimeout() {
        activity.postSafely(new ForumNotifyAdapterRunnable(this));
    }

    protected void initData() {

        // Made visible before the first request, since onFailure and onPageLoaded choose states by
        // listView.isShown().
        listView.setVisibility(View.VISIBLE);
        //初始化数据
        initFilterPopup();
        // The first load ignores the cache; refreshRunnable then runs at once instead of after the
        // delay used by onRefresh.
        requestTopics(true, false);
        refreshRunnable.run();
    }

    /**
     * 从子Activity返回后的参数处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 106 is the request code used when opening SendPostActivity in onOptionsItemSelected.
        if (resultCode == RESULT_OK && requestCode == 106) {
            // With no adapter, or with the previous button visible (a later page is shown), the
            // list is refreshed instead of the post being inserted.
            if (loadBeforeView == null || (postAdapter == null)
                    || loadBeforeView.getVisibility() != View.GONE) {
                try {
                    onRefresh();
                } catch (Exception ignored) {

                }
                return;
            }

            //返回时类型不为-1且筛选值与选择的回复版块不一致，就不再插入对话
            if (data != null) {
                int forumId = data.getIntExtra("typeid", -1);
                // With a filter active, a post of another type is not inserted; with "all" (-1)
                // any type goes in.
                if (typeFilter != -1 && typeFilter != forumId) {
                    return;
                }

                ThreadInfo tinfo = (ThreadInfo) data.getSerializableExtra("tinfo");
                if (tinfo != null) {
                    postAdapter.addThread(tinfo);
                }
            } else {
                // Without result data the new post is unknown, so the list is refreshed.
                try {
                    onRefresh();
                } catch (Exception ignored) {

                }
            }

        }
    }

    /** 点击事件 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_forum_txt_load_more:
                //下一页
                if (postAdapter != null) {
                    // The offset moves before the request and the flag is set after it, because
                    // requestTopics clears the flag; onFailure then undoes the step.
                    pageOffset += 30;
                    requestTopics(false, false);
                    nextPageRequested = true;
                }
                break;
            case R.id.layout_forum_txt_load_before:
                //上一页
                if (postAdapter != null) {
                    // Steps back 30 and clamps anything below 30 to 0, so 60 becomes 30 and 30
                    // becomes 0.
                    pageOffset = (pageOffset -= 30) < 30 ? 0 : pageOffset;
                    requestTopics(false, false);
                }
                break;
            case R.id.txt_load_failed:
                //Banner和顶部话题都已有数据时不再刷新
                if (!bannerView.hasBanners()
                        || !topItemLayout.hasTopics()) {
                    // Retry from the failed layout runs refreshRunnable after a second unless both
                    // banners and pinned topics are present; the topic list is requested either
                    // way.
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, 1000);
                }
                requestTopics(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 结束其他Activity
        finishActivitiesOfExcept(getClass(), ForumActivity.this);
        // Only the layout is set here; the views are wired in onPostCreate.
        setContentView(R.layout.fragment_forum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            // Banner scrolling stops and the AppState listeners added in initViews are removed.
            bannerView.stopScroll();
        }
        AppState.getInstance().removeForumListener(this);
        AppState.getInstance().removeResumeListener(this);
    }

    /**
     * 列表项或popup点击事件处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The same handler serves the list and the filter popup; any other parent is treated as
        // the popup.
        if (parent == listView) {
            //跳转帖子详情
            int index = position - listView.getHeaderViewsCount();
            // A negative index means a header was tapped.
            if (index < 0 || postAdapter == null) {
                return;
            }

            UmengHelper.onEvent(activity, "Posts");
            //取出帖子并跳转帖子详情
            ThreadInfo thread = postAdapter.getPost(index);
            PostDetailHelper.openPostDetail(activity, thread, postAdapter);
        } else { //筛选按钮popupWindow列表项点击
            // position indexes forumList, where 0 is "all" with id -1.
            selectedIndex = position;
            //关闭筛选列表弹出窗口
            popupWindow.dismiss();

            ForumInfo forum = (ForumInfo) forumList.get(position);
            //友盟统计
            UmengHelper.onEventWithType(activity, "Filter", forum.getName());
            // A new filter restarts at the first page and drops the adapter so onPageLoaded builds
            // a new one; the pinned topics are reloaded too.
            this.typeFilter = forum.getId();
            this.pageOffset = 0;
            if (typeFilter == -1) {
                title = getString(R.string.forum);
            } else {
                title = forum.getName();
            }

            //清空adapter再重新加载
            this.postAdapter = null;
            requestTopics(false, false);
            topItemLayout.loadTopics();
        }
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        if (item.getItemId() == R.id.title_edit) {
            // Posting requires login; the result comes back to onActivityResult with code 106.
            if (AppState.getInstance().isLoggedIn()) {
                Intent intent = new Intent(activity, SendPostActivity.class);
                startActivityForResult(intent, 106);
            } else {
                ApiRequest.redirectToLogin(activity);
            }
            return true;
        }

        if (item.getItemId() == R.id.btn_more) {
            // The filter popup is shown by run(), which is posted rather than called directly.
            postSafely(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // initViews must come before initData, which uses the list, the failed layout and the
        // popup anchor.
        initViews();
        initData();
    }

    /** 创建菜单项 */
    @Override
    public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        // The menu is rebuilt each time it is prepared, so clearing it avoids duplicate items; 2
        // is MenuItem.SHOW_AS_ACTION_ALWAYS.
        menu.clear();

        menu.add(R.string.more)
                .setItemId(R.id.btn_more)
                .setIcon(R.drawable.square_topic_more_default)
                .setShowAsAction(2);

        menu.add(R.string.send_post)
                .setItemId(R.id.title_edit)
                .setIcon(R.drawable.title_edit)
                .setShowAsAction(2);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void run() {
        // Reapplies the current filter highlight, then shows the popup built by initFilterPopup at
        // its anchor with no vertical offset.
        if (filterAdapter != null) {
            filterAdapter.setSelectedIndex(selectedIndex);
        }

        popupWindow.setVerticalOffset(0);
        popupWindow.show();
    }

    /**
     * Shared runnable that onRefresh, the retry click and initData schedule or run.
     */
    Runnable refreshRunnable = new ForumRefreshRunnable(this);

}
