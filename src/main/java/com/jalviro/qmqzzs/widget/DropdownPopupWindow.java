/*
 * Builds a focusable popup holding one ListView whose rows come from AccountAdapter, which gets
 * the activity, the UserDataDao, the caller's data list and the popup itself. All setup happens
 * once in init, which the constructor calls after every field is assigned, so the adapter sees the
 * final source and data. Row clicks go to ItemPickListener, which is also handed this popup.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalviro.qmqzzs.database.UserDataDao;
import com.jalviro.qmqzzs.widget.adapter.AccountAdapter;

import java.util.ArrayList;

/**
 * A popup window showing a pickable list for the given input fields.
 */
public class DropdownPopupWindow extends PopupWindow {
    private Activity activity;
    EditText firstEditText;
    EditText secondEditText;
    private ArrayList data;
    private UserDataDao source;
    private int width;
    ArrayList<String> items = new ArrayList<String>();

    private AccountAdapter adapter;

    public DropdownPopupWindow(Activity activity, UserDataDao source, EditText firstText,
            EditText secondText, int width, ArrayList data) {
        super(activity);
        this.activity = activity;
        this.firstEditText = firstText;
        this.secondEditText = secondText;
        this.width = width;
        this.data = data;
        this.source = source;
        init();
    }

    private void init() {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        // Both -1 arguments equal MATCH_PARENT, so the list fills the vertical container.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(-1, -1);
        ListView listView = new ListView(activity);
        adapter = new AccountAdapter(activity, source, data, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemPickListener(this));
        container.addView(listView, ll);
        setContentView(container);
        // Width is the caller's pixel value while height wraps the list, so the popup grows with
        // the number of rows.
        setWidth(width);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets PopupWindow handle outside touches on older Android
        // releases; being transparent, it leaves the list's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(android.R.style.Animation_Dialog);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        update();
    }
}
