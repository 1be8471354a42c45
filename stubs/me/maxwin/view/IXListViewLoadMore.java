package me.maxwin.view;

/**
 * Stand-in for XListView's load-more listener.
 */
public interface IXListViewLoadMore {

    void onLoadMore();
}
