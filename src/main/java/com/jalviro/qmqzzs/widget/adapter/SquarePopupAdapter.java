/*
 * Lists string labels for a popup, each optionally with a left icon. The selected row gets the
 * pressed background and default text colour, and the other rows get a transparent background and
 * the normal text colour.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalviro.app.R;

//广场PopupWindow适配器
public class SquarePopupAdapter extends BaseAdapter {
    /**
     * Optional; when present it is indexed by the same position as labels, so it needs at least as
     * many entries.
     */
    private int[] icons;
    private LayoutInflater inflater;
    private Context context;
    private int selectedPosition = 0;
    private String[] labels;

    /**
     * selectPosition may be AdapterView.INVALID_POSITION to turn off the selection colours.
     */
    public SquarePopupAdapter(Context context, String[] labels, int selectPosition, int[] icons) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedPosition = selectPosition;
        this.icons = icons;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int i) {
        return labels[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;

        if (convertView == null) {
            // The item layout's root must be a TextView, since it is cast directly here and
            // recycled views are cast back the same way.
            textView = (TextView) inflater.inflate(R.layout.item_square_popupwindow, null);

        } else {
            textView = (TextView) convertView;
        }

        if (icons != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        }

        textView.setText(labels[position]);

        // With no selection no colour is set, so rows keep the layout's colours or whatever was
        // left on a recycled view.
        if (selectedPosition != AdapterView.INVALID_POSITION) {
            if (position == selectedPosition) {
                textView.setBackgroundColor(context.getResources().getColor(R.color.default_pressed_color));
                textView.setTextColor(context.getResources().getColor(R.color.default_txt_color));
            } else {
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(context.getResources().getColor(R.color.default_normal_color));
            }
        }

        return textView;
    }

}
