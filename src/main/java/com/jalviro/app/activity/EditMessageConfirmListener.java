/*
 * Confirm handler for the server choice dialog. It takes the adapter's selected ServerInfo and
 * passes its id and name, the current user's uid and the dialog itself to saveServerInfo.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.jalviro.qmqzzs.model.ServerInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.adapter.ServerAdapter;

class EditMessageConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final EditMessageActivity activity;
    final ServerAdapter adapter;

    EditMessageConfirmListener(EditMessageActivity editmessageactivity, ServerAdapter serveradapter)
    {
        activity = editmessageactivity;
        adapter = serveradapter;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // This assumes that a selection exists and that a user profile is loaded, because both
        // results are dereferenced without null checks.
        ServerInfo serverinfo = adapter.getSelected();
        activity.saveServerInfo(dialoginterface, serverinfo.getId(), serverinfo.getName(), AppState.getInstance().getUserProfile().getUid());
    }
}
