/*
 * Shows a cancellable single-choice list of the given items. Tapping a row sends its index to the
 * ProgressCallback through SingleChoiceClickListener and closes the dialog.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.ProgressCallback;

import java.util.ArrayList;

public class SingleChoiceDialog {
    private Context context;
    private Dialog dialog ;
    private ArrayList items = new ArrayList();
    private ArrayAdapter adapter;
    /**
     * Package-visible for SingleChoiceClickListener; it may be null.
     */
    ProgressCallback listener;
    public SingleChoiceDialog(Context context, ArrayList items,ProgressCallback listener){
        this.context = context;
        this.listener = listener ;
        this.items = items;
        buildDialog();
    }


    private void buildDialog() {
        DialogBuilder builder = new DialogBuilder(context  );
        builder.setCancelable(true);
        builder.dismiss();
        adapter = new ArrayAdapter(context, R.layout.select_dialog_item_layout, items  );

        // Row 0 starts checked.
        builder.setSingleChoiceAdapter(adapter, 0,new SingleChoiceClickListener(this));
        dialog = builder.getDialog();
        dialog.setCancelable(true);
        // Back presses and taps outside both close the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);

    }

    public void show(   ){
        dialog.show();
    }
}
