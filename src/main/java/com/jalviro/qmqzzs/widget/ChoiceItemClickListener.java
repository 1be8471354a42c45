/*
 * Passes a list row click on to a DialogInterface.OnClickListener, with the DialogBuilder as the
 * dialog and the row position as which. A null listener makes clicks do nothing. It is installed
 * by the ArrayAdapter overload of setSingleChoiceAdapter.
 */
package com.jalviro.qmqzzs.widget;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class ChoiceItemClickListener implements AdapterView.OnItemClickListener {

    final DialogBuilder builder;
    final DialogInterface.OnClickListener listener;

    ChoiceItemClickListener(DialogBuilder builder2,
                            DialogInterface.OnClickListener listener2) {
        builder = builder2;
        listener = listener2;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
        if (listener != null) {
            listener.onClick(builder, which);
        }
    }

}
