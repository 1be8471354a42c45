/*
 * Shows a popup for picking how the square list is filtered, with three labels from the
 * square_popupwindow_item string resources and the current pick marked by selectedIndex. Tapping a
 * row sends its index, 0 to 2 in label order, to the ProgressCallback, marks the row selected and
 * closes the popup.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalviro.app.R;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.qmqzzs.callback.ProgressCallback;
import com.jalviro.qmqzzs.widget.adapter.PopupMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class SquareFilterPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private Activity activity;

    private ListView listView;
    private PopupMenuAdapter adapter;
    private int selectedIndex = 0;

    private ProgressCallback itemListener;

    public SquareFilterPopupWindow(Activity activity, int selectedIndex, final ProgressCallback onItemClickListener) {
        super(activity);
        this.activity = activity;
        // Stored before initView, which reads it to build the adapter.
        this.selectedIndex = selectedIndex;
        this.itemListener = onItemClickListener;
        initView();
    }

    private void initView() {
        View view = LinearLayout.inflate(activity, R.layout.layout_square_popupwindow, null);
        setContentView(view);
        listView = (ListView) view.findViewById(R.id.square_popupwindow_listview);
        List<String> labels = new ArrayList<>();
        labels.add(activity.getString(R.string.square_popupwindow_item_new));
        labels.add(activity.getString(R.string.square_popupwindow_item_hot));
        labels.add(activity.getString(R.string.square_popupwindow_item_essence));
        adapter = new PopupMenuAdapter(activity, labels, selectedIndex);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed width of 120 dp, converted to pixels for setWidth.
        setWidth(DensityUtils.dpToPx(activity, 120));
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_copy_pressed));
        setAnimationStyle(android.R.style.Animation_Dialog);

        // With the background drawable set, outside taps close the popup, and focus keeps key
        // events inside it.
        setOutsideTouchable(true);

        setTouchable(true);
        setFocusable(true);
        update();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Without a listener, the tap still closes the popup.
        if (itemListener != null) {
            itemListener.onProgress(position);
        }
        view.setSelected(true);
        dismiss();
    }
}
