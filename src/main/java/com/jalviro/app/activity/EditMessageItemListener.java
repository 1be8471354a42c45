/*
 * Item handler for a choice dialog. It closes the dialog and writes the chosen entry of items into
 * the activity's sex text field, so index i must lie within items.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class EditMessageItemListener implements
    android.content.DialogInterface.OnClickListener
{
    final EditMessageActivity activity;
    final String items[];

    EditMessageItemListener(EditMessageActivity editmessageactivity, String as[])
    {
        activity = editmessageactivity;
        items = as;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.sexText.setText(items[i]);
    }
}
