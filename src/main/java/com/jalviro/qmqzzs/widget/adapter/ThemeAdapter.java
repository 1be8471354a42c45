/*
 * Shows ForumInfo themes as a list of text views. The row at selectedIndex gets the pressed
 * background and white text, and every other row gets the default background and black text. A
 * selectedIndex of -1 highlights no row, and a null or empty list gives a count of zero.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ForumInfo;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

    private ArrayList themes;
    private int selectedIndex = -1;
    private LayoutInflater inflater;
    private Context context;

    public ThemeAdapter(Context context, ArrayList themes) {
        this.themes = themes;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // The index is stored even for a null or empty list, but only a non-empty list is redrawn.
        selectedIndex = index;
        if (themes != null && themes.size() > 0) {
            this.notifyDataSetChanged();
        }
    }

    public ForumInfo getSelected() {
        return (ForumInfo) themes.get(selectedIndex);
    }

    public ForumInfo getTheme(int position) {
        // Returns null when the list is null or empty, so getView then leaves the row's text and
        // colours as they were.
        return (themes != null && themes.size() != 0) ? (ForumInfo) themes.get(position) : null;
    }

    @Override
    public int getCount() {
        return (themes != null && themes.size() != 0) ? themes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getTheme(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = null;
        if (convertView == null) {
            // The layout's root is cast straight to TextView, so the item layout must be a single
            // TextView; recycled views are cast the same way.
            textView = (TextView) inflater.inflate(R.layout.layout_send_post_theme_item, null);
        } else {
            textView = (TextView) convertView;
        }
        ForumInfo forumInfo = getTheme(position);
        if (forumInfo != null) {
            textView.setText(forumInfo.getName());
            if (selectedIndex == position) {
                textView.setBackgroundResource(R.drawable.send_shape_pressed);
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackgroundResource(R.drawable.send_shape_default);
                textView.setTextColor(Color.BLACK);
            }
        }
        return textView;
    }
}
