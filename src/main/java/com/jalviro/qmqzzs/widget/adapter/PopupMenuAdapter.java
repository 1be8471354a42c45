/*
 * Adapter for a popup menu whose rows are text labels copied from a list; the row at index
 * selected is drawn highlighted. Positions 0, 1 and 2 each have a plain icon and a selected icon.
 * The icon is chosen by position, not by label. getView inflates a new TextView on every call and
 * does not reuse convertView.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalviro.app.R;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuAdapter extends BaseAdapter {

    private Context context;
    private List items = new ArrayList();
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row. It is set only in the constructor.
     */
    private int selected = 0;

    public PopupMenuAdapter(Context context, List result, int selected) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selected = selected;
        // A null or empty source leaves the menu with no rows. addAll copies the references into
        // this adapter's own list, so adding to or removing from the caller's list later does not
        // change the menu.
        if (result != null && result.size() > 0) {
            items.addAll(result);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        TextView textView = (TextView) (inflater.inflate(
                R.layout.item_square_popupwindow, null));
        Drawable lDrawable = null;
        // Picks the unselected icon by position: 0 gives the new icon, 1 the hot icon and 2 the
        // good icon.
        switch (position) {
            case 0:
                lDrawable = context.getResources().getDrawable(
                        R.drawable.windon_new);
                break;
            case 1:
                lDrawable = context.getResources().getDrawable(
                        R.drawable.windon_hot);
                break;
            case 2:
                lDrawable = context.getResources().getDrawable(
                        R.drawable.windon_good);
                break;
            default:
                break;
        }
        // Each item is cast to CharSequence, so the list must hold strings or other CharSequences.
        textView.setText((CharSequence) items.get(position));

        // The selected row gets an orange background, white text and the selected form of its
        // icon. For example, selected=1 makes row 1 use the hot-select drawable.
        if (position == selected) {
            textView.setBackgroundColor(context.getResources().getColor(
                    R.color.orange_color));
            Drawable drawable = null;

            switch (position) {
                case 0:
                    drawable = context.getResources().getDrawable(
                            R.drawable.windon_new_select);
                    break;
                case 1:
                    drawable = context.getResources().getDrawable(
                            R.drawable.windon_hot_select);
                    break;
                case 2:
                    drawable = context.getResources().getDrawable(
                            R.drawable.window_good_select);
                    break;
                default:
                    break;
            }
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds come from
            // the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            lDrawable.setBounds(0, 0, lDrawable.getMinimumWidth(),
                    lDrawable.getMinimumHeight());
            textView.setCompoundDrawables(lDrawable, null, null, null);
            // A background of 0 is transparent. The text color comes from a color state list so it
            // can follow the row's pressed state.
            textView.setBackgroundColor(0);
            textView.setTextColor(context.getResources().getColorStateList(
                    R.color.popupwindow_item_txt_color));
        }
        return textView;
    }
}
