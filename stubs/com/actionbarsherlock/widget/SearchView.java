package com.actionbarsherlock.widget;

import android.content.Context;

/**
 * Stand-in for ActionBarSherlock's SearchView: the framework's SearchView, with listeners under the
 * short names the callers implement.
 */
public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }

    public void setOnQueryTextListener(final a listener) {
        setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.a(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.b(newText);
            }
        });
    }

    public void setOnCloseListener(final b listener) {
        setOnCloseListener(new OnCloseListener() {
            @Override
            public boolean onClose() {
                return listener.g_();
            }
        });
    }

    /** OnQueryTextListener */
    public interface a {
        /** onQueryTextSubmit(query) */
        boolean a(String query);

        /** onQueryTextChange(newText) */
        boolean b(String newText);
    }

    /** OnCloseListener */
    public interface b {
        /** onClose() */
        boolean g_();
    }
}
