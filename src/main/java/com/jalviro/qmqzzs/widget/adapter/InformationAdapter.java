/*
 * Shows a LinkedList of Room objects, each as a FoundItemInfoView built in code with title,
 * subtitle and icon. setData swaps in a new list reference and rebinds. A null list gives zero
 * rows.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.qmqzzs.model.Room;
import com.jalviro.qmqzzs.widget.FoundItemInfoView;

import java.util.LinkedList;

/**
 * The adverts under the entries of the information tab, one found-item row each: icon, title and
 * subtitle.
 */
public class InformationAdapter extends BaseAdapter {
    private final Context context;
    private LinkedList<Room> items;

    public InformationAdapter(Context context, LinkedList<Room> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(LinkedList<Room> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        FoundItemInfoView view = (FoundItemInfoView) convertView;
        if (view == null) {
            view = new FoundItemInfoView(context, 0, 0);
        }
        Room room = items.get(position);
        // The room itself is handed to the view as well as its title, subtitle and icon. A
        // recycled view therefore has everything replaced on each bind.
        view.setFoundItemInfo(room);
        view.getTxtTitle().setText(room.getTitle());
        view.getTxtContent().setText(room.getSubtitle());
        ImageLoadHelper.displayLoading(room.getIcon(), view.getImgIcon());
        return view;
    }
}
