/*
 * Shows a dropdown popup of text rows with icons, built from the layout_square_popupwindow layout
 * and a SquarePopupAdapter that marks selectedIndex. Tapping a row sends its position to the
 * ProgressCallback through onProgress, marks the row selected and closes the popup. Both
 * constructors set every field before calling initView, because initView reads activity,
 * selectedIndex and width.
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
import com.jalviro.qmqzzs.widget.adapter.SquarePopupAdapter;

public class IconListPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private Activity activity;
    private int selectedIndex = 0;
    /**
     * Popup width in dp, turned into pixels in initView. It stays 140 unless the second
     * constructor passes another value.
     */
    private int width = 140;

    private ProgressCallback itemListener;

    public IconListPopupWindow(Activity activity, int selectedIndex,String []content, final int []iconResId, final ProgressCallback onItemClickListener) {
        super(activity);
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.itemListener = onItemClickListener;
        initView(content  ,iconResId );
    }

    public IconListPopupWindow(Activity activity, int selectedIndex,int popupWidth,String []content, final int []iconResId,final ProgressCallback onItemClickListener) {
        super(activity);
        this.width = popupWidth ;
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.itemListener = onItemClickListener;
        initView(content  ,iconResId );
    }


    private void initView(String []titles ,final int []iconResId) {

        View view = LinearLayout.inflate(activity, R.layout.layout_square_popupwindow, null);
        setContentView(view);
        ListView menuList = (ListView) view.findViewById(R.id.square_popupwindow_listview);
        final SquarePopupAdapter adapter = new SquarePopupAdapter(activity, titles, selectedIndex, iconResId);
        menuList.setAdapter(adapter);

        menuList.setOnItemClickListener(this);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // width holds a dp value, and DensityUtils converts it for the pixel-based setWidth.
        setWidth(DensityUtils.dpToPx(activity, width ));
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_copy_pressed));
        setAnimationStyle(android.R.style.Animation_Dialog);

        // With a background drawable set, outside touches close the popup, and focusability keeps
        // key events such as back inside it.
        setOutsideTouchable(true);

        setTouchable(true);
        setFocusable(true);
        update();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The listener is optional; without one the row is still marked and the popup still
        // closes.
        if (itemListener != null) {
            itemListener.onProgress(position);
        }
        view.setSelected(true);
        dismiss();
    }
}
