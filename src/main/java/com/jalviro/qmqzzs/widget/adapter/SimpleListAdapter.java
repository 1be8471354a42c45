/*
 * Lists FileItem entries. Each row is a horizontal LinearLayout built in code, holding a 60dp
 * square ImageView followed by a TextView. Rows are read back by child index, so the ImageView
 * must stay at index 0 and the TextView at index 1.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.qmqzzs.model.FileItem;

import java.util.List;

/**
 * Folder list of the photo picker: the first picture of each folder, its name and how many
 * pictures it holds. Rows are built in code.
 */
public class SimpleListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List items;

    public SimpleListAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public FileItem getItemAt(int position) {
        return (FileItem) items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // The dp values are turned into pixels once per new row, so rows keep the same look
            // across screen densities.
            int padding = DensityUtils.dpToPx(activity, 8);
            int size = DensityUtils.dpToPx(activity, 60);
            row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The fixed size with CENTER_CROP gives each folder a square cover picture.
            row.addView(image, new LinearLayout.LayoutParams(size, size));
            TextView text = new TextView(activity);
            text.setPadding(padding, 0, 0, 0);
            row.addView(text);
        }
        FileItem item = getItemAt(position);
        ImageLoadHelper.displayLoading(item.getUrl(), (ImageView) row.getChildAt(0));
        ((TextView) row.getChildAt(1)).setText(item.getFileName() + "（" + item.getProgress() + "张）");
        return row;
    }
}
