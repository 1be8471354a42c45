/*
 * Keeps the images chosen for sending as local file paths and shows them in a grid, plus a
 * trailing add-image cell while fewer than nine are selected. selectedPaths holds the real picks,
 * and displayPaths mirrors them with a null entry at the end for that cell. addPath and removePath
 * update both lists, keep the slot rule and toggle the grid's visibility. getView draws each entry
 * fresh and attaches a delete listener to it.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.activity.SendDynamicActivity;
import com.jalviro.app.activity.SendPostActivity;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;

import java.util.LinkedList;

public class PicGridAdapter extends BaseAdapter {
    // Shown entries; a trailing null is the "add image" slot
    private LinkedList displayPaths = new LinkedList();
    /**
     * Only non-empty paths are stored here, and getSelectedPaths hands out this same list, not a
     * copy.
     */
    private LinkedList selectedPaths = new LinkedList();
    private LayoutInflater inflater;
    private BaseActivity activity;

    public PicGridAdapter(BaseActivity activity) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    private boolean isSelected(String imgPath) {
        return selectedPaths.contains(imgPath);
    }

    final void removePath(String imgPath, ViewGroup parent) {
        displayPaths.remove(imgPath);
        selectedPaths.remove(imgPath);
        // With nothing left, SendPostActivity and SendDynamicActivity only redraw, leaving any add
        // cell in place, while any other activity hides the whole grid.
        if (getSelectedCount() == 0) {
            if (activity instanceof SendPostActivity || activity instanceof SendDynamicActivity) {
                notifyDataSetChanged();
            } else {
                parent.setVisibility(View.GONE);
            }
        } else {
            // Example: at nine picks there is no slot; removing one leaves eight, so the null slot
            // is appended again.
            if (selectedPaths.size() < 9 && !displayPaths.contains(null)) {
                displayPaths.add(null);
            }
            this.notifyDataSetChanged();
        }
    }

    public String getPath(int position) {
        return (String) displayPaths.get(position);
    }

    public LinkedList getSelectedPaths() {
        return selectedPaths;
    }

    public void addPath(String imgPath, ViewGroup parent) {

        // A path that is already picked is refused with a toast and changes nothing.
        if (isSelected(imgPath)) {
            activity.showToast(R.string.select_pic_repeat_failed);
            return;
        }

        if (StringUtils.isEmpty(imgPath) == false) {
            selectedPaths.add(imgPath);
        }
        displayPaths.add(imgPath);
        // Removing the first null before re-adding moves the add cell to the end: [a, null] plus b
        // becomes [a, null, b], then [a, b, null]. At nine picks the slot is dropped entirely.
        if (selectedPaths.size() >= 9) {
            displayPaths.remove(null);
        } else {
            displayPaths.remove(null);
            displayPaths.add(null);
        }
        parent.setVisibility(View.VISIBLE);
        this.notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedPaths.size();
    }

    /**
     * Empties both lists without notifying, so the grid only changes on its next redraw.
     */
    public void clear() {
        selectedPaths.clear();
        displayPaths.clear();
    }

    @Override
    public int getCount() {
        return displayPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Every call inflates a new view and ignores convertView.
        PicViewHolder holder = new PicViewHolder();
        convertView = inflater.inflate(R.layout.layout_send_show_pic_item, null);
        holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
        holder.deleteView = (ImageView) convertView.findViewById(R.id.img_del);
        convertView.setTag(holder);
        ImageView iconView = holder.iconView;
        final String imgPath = getPath(position);
        if (imgPath == null) {
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setImageResource(R.drawable.btn_addimages);
            holder.deleteView.setVisibility(View.GONE);
        } else {
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setImageResource(R.drawable.ic_launcher);
            holder.deleteView.setVisibility(View.VISIBLE);
            ImageLoadHelper.displayLoading(imgPath.startsWith("file://") ? imgPath : "file://" + imgPath, iconView);
        }

        holder.deleteView.setOnClickListener(new WidgetClickListener(this, imgPath, parent));
        return convertView;
    }

    class PicViewHolder {
        ImageView iconView;
        ImageView deleteView;
    }

}
