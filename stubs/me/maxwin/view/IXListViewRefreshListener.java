package me.maxwin.view;

/**
 * Stand-in for XListView's pull-to-refresh listener.
 */
public interface IXListViewRefreshListener {

    void onRefresh();
}
