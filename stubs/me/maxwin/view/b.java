package me.maxwin.view;

/**
 * Stand-in for XListView's pull-to-refresh listener (short names).
 */
public interface b {

    /** onRefresh() */
    void d();
}
