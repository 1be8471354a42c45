package com.youxiachai.onexlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListViewFooter;

/**
 * Stand-in for the multi-column XListView (PLA): the adapter's rows in two columns, each row going
 * to the shorter column, under a pull-to-refresh header and over a load-more footer. Positions
 * handed to the item click listener count the header as position 0.
 */
public class XMultiColumnListView extends PLA_AbsListView {
    private static final int COLUMNS = 2;
    private final TextView header;
    private final LinearLayout columnRow;
    private final LinearLayout[] columns = new LinearLayout[COLUMNS];
    private final XListViewFooter footer;
    private final List<View> views = new ArrayList<View>();
    private final int refreshDistance;
    private ListAdapter adapter;
    private me.maxwin.view.IXListViewLoadMore loadListener;
    private me.maxwin.view.IXListViewRefreshListener refreshListener;
    private OnItemClickListener itemClickListener;
    private OnScrollListener scrollListener;
    private boolean loading;
    private boolean refreshing;
    private boolean pulling;
    private boolean touchScrolling;
    private float lastY;
    private int pullHeight;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public XMultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        columnRow = new LinearLayout(context);
        for (int i = 0; i < COLUMNS; i++) {
            columns[i] = new LinearLayout(context);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            columnRow.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(columnRow);
        footer = new XListViewFooter(context);
        footer.setVisibility(View.GONE);
        content.addView(footer);
        addView(content);
    }

    /** Setting the adapter, the same one too, shows the list from the top. */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != adapter) {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(observer);
            }
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
            this.adapter = adapter;
            views.clear();
        }
        fill();
        scrollTo(0, 0);
    }

    /**
     * Unlike the library's list, which makes views only for the rows on screen and recycles them,
     * this builds, measures and keeps a view for every adapter row on each change, so a long
     * adapter costs one live view per row.
     */
    private void fill() {
        int[] heights = new int[COLUMNS];
        for (LinearLayout column : columns) {
            column.removeAllViews();
        }
        int count = adapter == null ? 0 : adapter.getCount();
        int width = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) / COLUMNS;
        for (int i = 0; i < count; i++) {
            int shortest = 0;
            for (int j = 1; j < COLUMNS; j++) {
                if (heights[j] < heights[shortest] || (heights[j] == heights[shortest]
                        && columns[j].getChildCount() < columns[shortest].getChildCount())) {
                    shortest = j;
                }
            }
            View view = adapter.getView(i, i < views.size() ? views.get(i) : null, columns[shortest]);
            if (i < views.size()) {
                views.set(i, view);
            } else {
                views.add(view);
            }
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heights[shortest] += view.getMeasuredHeight();
            columns[shortest].addView(view);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(XMultiColumnListView.this, v, position + 1,
                                adapter.getItemId(position));
                    }
                }
            });
        }
        while (views.size() > count) {
            views.remove(views.size() - 1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** Turns pull-to-refresh on; the listener's onRefresh() is the refresh. */
    public void setPullRefreshEnable(me.maxwin.view.IXListViewRefreshListener listener) {
        refreshListener = listener;
    }

    /** Turns load-more on; the listener's onLoadMore() loads the next page. */
    public void setPullLoadEnable(me.maxwin.view.IXListViewLoadMore listener) {
        loadListener = listener;
        footer.setVisibility(View.VISIBLE);
    }

    /** No more pages. */
    public void disablePullLoad() {
        loadListener = null;
        footer.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setLoading(false);
    }

    public void stopRefresh(String time) {
        refreshing = false;
        setPullHeight(0);
    }

    public XListViewFooter getmFooterView() {
        return footer;
    }

    private void setPullHeight(int height) {
        pullHeight = Math.max(height, 0);
        header.getLayoutParams().height = pullHeight;
        header.setText(refreshing ? "正在刷新…" : pullHeight >= refreshDistance ? "松开刷新" : "下拉刷新");
        header.requestLayout();
    }

    private void setScrollState(boolean scrolling) {
        if (touchScrolling != scrolling) {
            touchScrolling = scrolling;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, scrolling
                        ? OnScrollListener.SCROLL_STATE_TOUCH_SCROLL : OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    }

    /** A downward drag at the top pulls the header out; let go far enough, it refreshes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getRawY() - lastY;
                lastY = event.getRawY();
                setScrollState(true);
                if (refreshListener != null && !refreshing && getScrollY() == 0 && (distance > 0 || pulling)) {
                    if (!pulling) {
                        pulling = true;
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    setPullHeight(pullHeight + (int) (distance / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(false);
                if (pulling) {
                    pulling = false;
                    refreshing = pullHeight >= refreshDistance;
                    setPullHeight(refreshing ? refreshDistance : 0);
                    if (refreshing) {
                        refreshListener.onRefresh();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** Tells the scroll listener which rows show, and loads the next page at the end of the list. */
    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollListener != null) {
            int first = -1;
            int visible = 0;
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                int viewTop = columnRow.getTop() + view.getTop();
                if (viewTop + view.getHeight() > top && viewTop < top + getHeight()) {
                    first = first < 0 ? i : first;
                    visible++;
                }
            }
            scrollListener.onScroll(this, first + 1, visible, views.size() + 2);
        }
        if (loadListener != null && !loading && views.size() > 0
                && top + getHeight() >= getChildAt(0).getHeight() - footer.getHeight()) {
            loading = true;
            footer.setLoading(true);
            loadListener.onLoadMore();
        }
    }
}
