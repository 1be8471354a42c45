/*
 * A ListView with a pull-down header that starts a refresh and a pull-up footer that starts
 * loading more. onTouchEvent turns vertical finger movement into header height or footer bottom
 * margin through updateHeaderOnPull and updateFooterOnPull. On release it either starts a refresh
 * or load, or animates the view back through one shared Scroller, which computeScroll applies to
 * the header or the footer as scrollTarget selects. The refreshing, loadingMore and headerIdle
 * flags are shared by the touch path, the public start and finish calls and the scroll callbacks.
 * The list registers itself as its own scroll listener and forwards each callback to the caller's
 * listener.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.qmqzzs.widget.faceview.FaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    private View refreshTimeContainer;
    private TextView refreshTimeText;

    /**
     * Last item count reported by onScroll; the touch handler compares getLastVisiblePosition()
     * with totalItemCount - 1 to decide whether the footer is in reach.
     */
    private int totalItemCount;

    /**
     * Looked up once per class load by field name on AbsListView; if the field or its endFling
     * method cannot be found, endFlingMethod stays null and cancelFling does nothing.
     */
    private static Field flingRunnableField = null;
    private static Method endFlingMethod = null;
    static {
        try {
            flingRunnableField = AbsListView.class.getDeclaredField("mFlingRunnable");
            flingRunnableField.setAccessible(true);
            endFlingMethod = flingRunnableField.getType().getDeclaredMethod("endFling");
            endFlingMethod.setAccessible(true);
        } catch (Exception e) {
            endFlingMethod = null;
        }
    }

    /**
     * One scroller shared by header and footer snap-back animations; scrollTarget tells
     * computeScroll which of the two the current offset belongs to.
     */
    private Scroller scroller;

    /**
     * -1 marks "no previous touch position"; onTouchEvent sets it from the first event it sees and
     * resets it on any action other than down or move.
     */
    private float lastTouchY = -1;

    private RefreshListener refreshListener;
    private boolean pullRefreshEnabled = true;
    /**
     * Caller's listener, kept here because setOnScrollListener is overridden to store it instead
     * of replacing this list as the real listener.
     */
    private OnScrollListener scrollListener;

    boolean refreshing = false;
    boolean loadingMore;
    private boolean pullLoadEnabled = false;
    private boolean autoLoadOnBottom = false;

    // -- header & footer
    CustomHeaderView headerView;
    CustomFooterView footerView;
    RelativeLayout headerContent;
    /**
     * Visible header height a released pull must exceed to start a refresh, and the height the
     * header settles to while refreshing.
     */
    int headerRefreshHeight;
    /**
     * Footer bottom margin a released pull-up must exceed to start loading more.
     */
    int footerRefreshThreshold;
    private boolean hideSoftInputOnScroll = false;
    private boolean keepLastItemOnSizeChange = false;
    /**
     * 0 while the scroller animates the header height, 1 while it animates the footer bottom
     * margin.
     */
    private int scrollTarget;
    /**
     * Cleared by startRefresh and startLoadMore; set again when the animated header height reaches
     * 0 or stopLoadMore runs. While false, pulling does not change the header state and a released
     * footer pull does not start a load.
     */
    private boolean headerIdle = true;
    /**
     * Views hidden whenever the scroll state changes
     */
    private ArrayList viewsToHide = new ArrayList();
    /**
     * Runs on every scroll-state change; entries are never removed here, so each runnable runs
     * again on every later change.
     */
    private ArrayList pendingRunnables = new ArrayList<>();
    private Context context;

    public CustomListView(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // On API 11 and above, setOverScrollMode is called reflectively with mode 2; a failure
        // only prints the stack trace.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                Method overScrollMode = getClass().getMethod("setOverScrollMode", new Class[]{int.class});
                overScrollMode.setAccessible(true);
                overScrollMode.invoke(this, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Read from the layout attributes into a local and applied at the end through
        // setPullLoadEnable; the field starts false, so only a true value changes anything and
        // expands the footer.
        boolean pullLoadEnabled = false;

        if (attrs != null) {
            final TypedArray appearence = context.obtainStyledAttributes(
                    attrs, R.styleable.CustomListView, defStyle, 0);
            // Index 0 of the CustomListView styleable is read as the pull-to-load flag, defaulting
            // to false.
            pullLoadEnabled = appearence.getBoolean(0, false);
            appearence.recycle();
        }

        setScrollingCacheEnabled(false);
        setFadingEdgeLength(0);

        // Opaque white cache color hint.
        setCacheColorHint(Color.argb(255, 255, 255, 255));
        setAlwaysDrawnWithCacheEnabled(false);

        scroller = new Scroller(context, new DecelerateInterpolator());

        // The list is its own scroll listener so it can watch for the bottom and scroll-state
        // changes; the public setOnScrollListener stores the caller's listener for forwarding
        // instead.
        super.setOnScrollListener(this);



        // init header view
        headerView = new CustomHeaderView(context);
        headerContent = headerView.contentView;
        refreshTimeText = headerView.lastTimeView;
        refreshTimeContainer = headerView.lastTimeLayout;
        addHeaderView(headerView);
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new HeaderLayoutListener(this));

        // init footer view
        footerView = new CustomFooterView(context);
        addFooterView(footerView);
        setPullLoadEnable(pullLoadEnabled);
        footerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new FooterLayoutListener(this));

    }

    private void updateHeaderOnPull(float delta) {
        // True when the adapter is missing or holds only header and footer rows, that is, the list
        // has no content rows.
        boolean newCheck = getAdapter() == null || getAdapter().getCount() == getHeaderViewsCount() + getFooterViewsCount();
        // Adds the damped pull distance to the current header height, e.g. 180 + 30 = 210.
        int newHeight = (int) (headerView.getVisibleHeight() + delta);
        if (refreshing && newHeight < headerRefreshHeight) {
            // while refreshing with content, the header keeps its height
            if (newCheck) {
                headerView.setVisibleHeight(headerRefreshHeight);
            }
        } else {
            headerView.setVisibleHeight(newHeight);

            // The header state follows the threshold only while idle and not refreshing; with a
            // threshold of 200, a height of 210 gives state 1 and 190 gives state 0.
            if (pullRefreshEnabled && !refreshing && headerIdle) {
                if (newHeight > headerRefreshHeight)
                    headerView.setState(1);
                else
                    headerView.setState(0);
                // Keeps the header row pinned at the top while it grows.
                setSelection(0);
            }


        }
    }

    private void updateFooterOnPull(float delta) {
        // No footer pull on a list without content rows.
        if (getAdapter() == null || getAdapter().getCount() == getHeaderViewsCount() + getFooterViewsCount() )
            return;

        // The footer only stretches once its bottom sits exactly at the bottom edge of the list.
        boolean newCheck = (getHeight() - footerView.getBottom()) == 0;
        if (!newCheck) {
            return;
        }

        // delta is positive for an upward pull, because the caller passes the negated finger
        // movement, so the margin grows as the finger moves up.
        final int newHeight = ((int) delta) + footerView.getBottomMargin();

        footerView.setBottomMargin(newHeight);

        if (pullLoadEnabled && !loadingMore) {
            if (newHeight > footerRefreshThreshold) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
            // Keeps the last row, the footer, in view while its margin grows.
            setSelection(totalItemCount - 1);
        }
    }

    private void notifyHeaderScroll() {
        if (scrollListener instanceof OnHeaderScrollListener) {
            ((OnHeaderScrollListener) scrollListener).onListScroll(this);
        }
    }

    /**
     * Animates the header to 0, or to headerRefreshHeight when refreshing and pulled further, over
     * 400 ms. Example: refreshing with height 300 and threshold 200 scrolls from 300 by -100.
     */
    final void resetHeader() {
        int height = headerView.getVisibleHeight();

        if (height == 0) { // not visible.
            headerView.setVisibleHeight(0);
            headerIdle = true;
            return;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && height <= headerRefreshHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to the normal header.
        if (refreshing && height > headerRefreshHeight) {
            finalHeight = headerRefreshHeight;
        }
        // Must be set before the scroll starts so computeScroll writes offsets to the header
        // height rather than the footer margin.
        scrollTarget = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    /**
     * Always animates the footer bottom margin back to 0 over 400 ms; the margin itself only
     * changes later, in computeScroll.
     */
    private void resetFooter() {
        int height = footerView.getBottomMargin();

        scrollTarget = 1;
        scroller.startScroll(0, height, 0, -height, 400);
        invalidate();
    }

    /**
     * Guarded by loadingMore, so repeated triggers from onScroll or the touch handler call
     * onLoadMore once until stopLoadMore clears the flag.
     */
    final void startLoadMore() {
        if (!loadingMore) {
            loadingMore = true;
            footerView.setState(2);
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
            headerIdle = false;
        }
    }

    public void addViewToHide(View vg_hide) {
        viewsToHide.add(vg_hide);
    }

    public void addRunnableOnScrollStop(Runnable runnable) {
        pendingRunnables.add(runnable);
    }

    /**
     * @param success Whether call finished with success result
     */
    public void finishRefresh(boolean success) {
        this.finishRefreshWithState(success, true);
    }

    /**
     * Ignored unless a refresh is running. On success the header shows state 3 or 4 and
     * StopLoadRunnable is posted 500 ms later; on failure refreshing is cleared at once so
     * resetHeader animates the header fully away.
     */
    public void finishRefreshWithState(boolean success, boolean showAlertSuccess) {
        if (!refreshing) {
            return;
        }
        if (success) {
            if (showAlertSuccess) {
                headerView.setState(3);
            } else {
                headerView.setState(4);
            }
            postDelayed(new StopLoadRunnable(this), 500);
        } else {
            refreshing = false;
            resetHeader();
        }
    }

    public boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    /**
     * Same as a successful finishRefresh, with the header always in state 3.
     */
    public void finishRefreshWithDelay() {
        if (!refreshing)
            return;

        headerView.setState(3);
        postDelayed(new StopLoadRunnable(this), 500);
    }

    /**
     * Does not check for a refresh already running, so each call invokes onRefresh again. The pull
     * path passes false because the header is already taller than the threshold and resetHeader
     * then animates it down to headerRefreshHeight.
     */
    public void startRefresh(boolean resetPosition) {
        refreshing = true;
        headerView.setState(2);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        // A programmatic refresh shows the header at full refresh height immediately, without
        // animation.
        if (resetPosition)
            headerView.setVisibleHeight(headerRefreshHeight);
        headerIdle = false;
    }

    public void refresh() {
        startRefresh(true);
    }

    @Override
    public void computeScroll() {
        // Each frame the current scroller offset becomes the header height or the footer bottom
        // margin; postInvalidate requests the next frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            int offset = scroller.getCurrY();
            if (scrollTarget == 0) {
                headerView.setVisibleHeight(offset);
                // Reaching height 0 ends the header cycle and lets pulls change the header state
                // again.
                if (offset <= 0)
                    headerIdle = true;
            } else
                footerView.setBottomMargin(offset);
            notifyHeaderScroll();
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Also sets headerIdle, so it can release the flag set by startRefresh even when no load is
     * running.
     */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(0);
        }
        headerIdle = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A disabled list drops every touch event instead of passing it to children.
        if (!isEnabled())
            return false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stops a running fling through the reflected private runnable; any exception is swallowed, so
     * the list just keeps flinging.
     */
    public void cancelFling() {
        if (endFlingMethod == null)
            return;
        try {
            endFlingMethod.invoke(flingRunnableField.get(this));
        } catch (Exception e) {
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public View getFooterView() {
        return footerView;
    }

    public CustomHeaderView getHeaderView() {
        return headerView;
    }


    /**
     * Exceptions thrown during ListView child layout are swallowed and that layout pass is
     * skipped.
     */
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (Exception e) {
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        // Auto loading needs pull loading and autoLoadOnBottom enabled and no load running.
        if (pullLoadEnabled && !loadingMore && autoLoadOnBottom) {
            if (firstVisibleItem >= 0 && totalItemCount > 0 ) {
                // True when the last item is visible, e.g. first 10 + visible 5 == total 15.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    resetFooter();
                    startLoadMore();
                }
            }
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Hides the keyboard on scroll state 1; the cast requires the list to have been created
        // with an Activity context.
        if (hideSoftInputOnScroll && scrollState == 1) {
            SystemUtils.hideKeyboard((Activity) context);
        }
        // Every registered view is hidden on any scroll-state change, whatever the new state is.
        for (View view2 : (ArrayList<View>) viewsToHide) {
            view2.setVisibility(GONE);
            if (view2 instanceof FaceView) {
                ((FaceView) view2).setFaceVisible(false);
            }
        }
        for (Runnable runnable : (ArrayList<Runnable>) pendingRunnables) {
            runnable.run();
        }

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the last visible row visible after a size change, e.g. when the list shrinks.
        if (keepLastItemOnSizeChange) {
            int itemPos = getLastVisiblePosition();
            if (itemPos != -1)
                setSelection(itemPos);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the reference position if no down event was seen.
        if (lastTouchY == -1)
            lastTouchY = ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive deltaY means the finger moved down.
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                // The header takes the pull only at the top of the list, when it is already
                // showing or the finger moves down, and not while refreshing.
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0)
                        && !refreshing) {
                    // Dividing by 2.2 damps the pull: a 44 px finger movement grows the header by
                    // 20 px.
                    updateHeaderOnPull(deltaY / 2.2F);
                    notifyHeaderScroll();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && footerView != null
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)
                        && !loadingMore) {
                    // The sign is flipped so an upward movement grows the footer margin.
                    updateFooterOnPull(-deltaY / 2.2F);
                }
                break;
            // Up, cancel and any other action end the pull.
            default:

                lastTouchY = -1; // reset
                if (getFirstVisiblePosition() == 0
                        && headerView.getVisibleHeight() > 0) {
                    // A pull released past the threshold starts the refresh first, so resetHeader
                    // then keeps the header at refresh height instead of hiding it.
                    if (pullRefreshEnabled
                            && headerView.getVisibleHeight() > headerRefreshHeight
                            && !refreshing && headerIdle) {
                        startRefresh(false);
                    }
                    resetHeader();
                }

                if (getLastVisiblePosition() == totalItemCount - 1
                        && footerView != null
                        && footerView.getBottomMargin() > 0) {

                    // resetFooter only starts the scroller, so the bottom margin read in the next
                    // check is still the released value.
                    resetFooter();
                    if (pullLoadEnabled
                            && footerView.getBottomMargin() > footerRefreshThreshold
                            && headerIdle && !loadingMore) {
                        startLoadMore();
                    } else if(!loadingMore && pullLoadEnabled) {
                        // A pull released below the threshold returns the footer to state 0.
                        footerView.setState(0);
                    }
                }
                break;
        }
        // Exceptions from ListView's own touch handling are swallowed and the event is reported as
        // handled.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return true;
        }
    }

    public void setAutoLoadOnBottom(boolean autoLoadOnBottom) {
        this.autoLoadOnBottom = autoLoadOnBottom;
    }

    /**
     * A non-null listener is wrapped in ItemClickWrapper together with this list before being
     * registered; null clears the listener.
     */
    public void setOnItemClickListener(
            AdapterView.OnItemClickListener listener) {
        if (listener != null)
            super.setOnItemClickListener(
                    new ItemClickWrapper(
                            this,
                            listener));
        else
            super.setOnItemClickListener(null);
    }


    public void setOnRefreshEventListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }


    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setOnSizeChange(boolean flag) {
        keepLastItemOnSizeChange = flag;
    }

    /**
     * Acts only when the value changes. Enabling resets loadingMore, expands the footer at state 0
     * and makes it clickable; disabling collapses it and removes the click listener.
     */
    public void setPullLoadEnable(boolean enabled) {
        if (pullLoadEnabled != enabled) {
            pullLoadEnabled = enabled;
            if (!pullLoadEnabled) {
                footerView.collapse();
                footerView.setOnClickListener(null);
            } else {
                loadingMore = false;
                footerView.expand();
                footerView.setState(0);
                footerView.setOnClickListener(new FooterClickListener(this));
            }
        }
    }

    /**
     * The header content becomes INVISIBLE rather than GONE, and the header divider follows the
     * same flag.
     */
    public void setPullRefreshEnable(boolean enabled) {
        if (pullRefreshEnabled != enabled) {
            pullRefreshEnabled = enabled;
            if (!pullRefreshEnabled) {
                headerContent.setVisibility(INVISIBLE);
            }
            else {
                headerContent.setVisibility(VISIBLE);
            }
            setHeaderDividersEnabled(pullRefreshEnabled);
        }
    }

    /**
     * Sets the refresh time text and makes its container visible.
     */
    public void setRefreshTime(String time) {
        refreshTimeText.setText(time);
        refreshTimeContainer.setVisibility(VISIBLE);
    }

    public void setScrollingHideSoftInputMethod(boolean hideSoftInputOnScroll) {
        this.hideSoftInputOnScroll = hideSoftInputOnScroll;
    }

    /**
     * A running fling is ended first so it cannot move the list away from the requested position.
     */
    public void setSelection(int position) {
        cancelFling();
        super.setSelection(position);
    }

    /**
     * Ends a running fling before the smooth scroll starts.
     */
    public void smoothScrollToPosition(int i) {
        cancelFling();
        super.smoothScrollToPosition(i);
    }

    /**
     * you can listen ListView.OnScrollListener or this one. it will invoke
     * onListScroll.
     *
     */
    public static interface OnHeaderScrollListener extends OnScrollListener {

        /**
         * Callback method to be invoked while the header or footer is pulled
         * or scrolled back.
         *
         * @param view The list view
         */
        public void onListScroll(View view);
    }



    /**
     * Callbacks from startLoadMore and startRefresh, called once per started load or refresh.
     */
    public interface RefreshListener {

        public abstract void onLoadMore();

        public abstract void onRefresh();
    }


}
