/*
 * Item listener of the server area dialog that only records the tapped index in the shared
 * ServerAdapter; ServerAreaConfirmListener reads it later.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.jalviro.qmqzzs.widget.adapter.ServerAdapter;

import java.util.List;

class ServerAreaSelectListener implements DialogInterface.OnClickListener {
    final ShowServerAreaRunnable parent;
    final List list;
    final ServerAdapter adapter;

    ServerAreaSelectListener(ShowServerAreaRunnable parent, List list, ServerAdapter adapter) {
        this.parent = parent;
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indexes above list.size() are ignored, and the dialog stays open.
        if (which <= list.size()) {
            adapter.setSelected(which);
        }
    }
}
