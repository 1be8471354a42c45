package me.maxwin.view;

/**
 * Stand-in for XListView's load-more listener (short names).
 */
public interface a {

    /** onLoadMore() */
    void a();
}
