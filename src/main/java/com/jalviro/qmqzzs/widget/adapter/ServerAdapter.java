/*
 * Lists ServerInfo entries by name, with a check mark on one selected row tracked by index.
 * selectedIndex starts at 0, so the first server counts as selected until setSelected is called,
 * and getSelected reads the server at that index.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ServerInfo;

import java.util.List;

public class ServerAdapter extends BaseAdapter {

    private Context context;
    private List servers;
    private int selectedIndex = 0;

    public ServerAdapter(Context context, List servers) {
        this.context = context;
        this.servers = servers;
    }

    public ServerInfo getSelected() {
        // On an empty list this get throws IndexOutOfBoundsException, since the index defaults to
        // 0.
        return (ServerInfo) servers.get(selectedIndex);
    }

    public void setSelected(int index) {
        // Indexes above the list size are ignored and leave the selection unchanged. An accepted
        // index triggers a redraw so the check mark moves.
        if (index <= servers.size()) {
            selectedIndex = index;
            this.notifyDataSetChanged();
        }
    }

    public ServerInfo getServer(int position) {
        return (ServerInfo) servers.get(position);
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int position) {
        return getServer(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServerViewHolder holder;
        if (convertView == null) {
            holder = new ServerViewHolder();
            // Inflated without a parent; the holder is stored as the tag so recycled rows skip the
            // view lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_server, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_server_name);
            holder.selectView = (ImageView) convertView.findViewById(R.id.img_isselect);
            convertView.setTag(holder);
        } else {
            holder = (ServerViewHolder) convertView.getTag();
        }
        ServerInfo server = getServer(position);
        holder.nameView.setText(server.getName());
        // Both branches set visibility because a recycled row may carry the mark from an earlier
        // position.
        if (selectedIndex == position) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ServerViewHolder {
        TextView nameView;
        ImageView selectView;
    }
}
