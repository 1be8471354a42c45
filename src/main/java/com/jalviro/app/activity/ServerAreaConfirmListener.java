/*
 * Positive-button listener of the server area dialog. It reads the adapter's selected ServerInfo
 * and passes the dialog, the server's id and name, and the delay from ShowServerAreaRunnable to
 * HomeActivity.updateServerInfo.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.jalviro.qmqzzs.model.ServerInfo;
import com.jalviro.qmqzzs.widget.adapter.ServerAdapter;

class ServerAreaConfirmListener implements DialogInterface.OnClickListener {
    final ShowServerAreaRunnable parent;
    final ServerAdapter adapter;

    ServerAreaConfirmListener(ShowServerAreaRunnable parent, ServerAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ServerInfo serverInfo = adapter.getSelected();
        parent.activity.updateServerInfo(dialog, serverInfo.getId(), serverInfo.getName(),
                parent.delay);
    }
}
