/*
 * Choice handler for a server list dialog. The clicked index is stored as the adapter's selection,
 * which EditMessageConfirmListener later reads back through getSelected.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.jalviro.qmqzzs.widget.adapter.ServerAdapter;

import java.util.List;

class EditMessageChoiceListener
    implements android.content.DialogInterface.OnClickListener
{
    final EditMessageActivity activity;
    final ServerAdapter adapter;
    final List list;

    EditMessageChoiceListener(EditMessageActivity editmessageactivity, List list1, ServerAdapter serveradapter)
    {
        activity = editmessageactivity;
        list = list1;
        adapter = serveradapter;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Indexes above the list size are ignored and leave the previous selection in place.
        if(i <= list.size())
            adapter.setSelected(i);
    }
}
