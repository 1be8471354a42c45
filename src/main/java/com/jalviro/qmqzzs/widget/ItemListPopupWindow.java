/*
 * Shows a full-width popup list of the given items through SimpleListAdapter, with its height set
 * by the caller. Row clicks are routed to PopupItemClickListener, which receives this window and
 * so can reach the package-visible listener and adapter fields. ItemSelectListener is the callback
 * type that reports a picked FileItem.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalviro.qmqzzs.model.FileItem;
import com.jalviro.qmqzzs.widget.adapter.SimpleListAdapter;

import java.util.List;

public class ItemListPopupWindow extends PopupWindow {
    private Activity activity;
    ItemSelectListener listener;
    private List items;

    SimpleListAdapter adapter;

    public ItemListPopupWindow(Activity activity, List items, ItemSelectListener listener, int height) {
        super(activity);
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        init(height);
    }

    private void init(int height) {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        // Container and list both match the popup, so the caller's height decides how many rows
        // are visible.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ListView listView = new ListView(activity);
        adapter = new SimpleListAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PopupItemClickListener(this));
        container.addView(listView, ll);
        setContentView(container);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setOutsideTouchable(true);
        setTouchable(true);
        // Being focusable lets the popup take key input, so the back key can close it while it is
        // showing.
        setFocusable(true);
        update();
    }

    public static interface ItemSelectListener {
        void onItemSelected(FileItem item);
    }


}
