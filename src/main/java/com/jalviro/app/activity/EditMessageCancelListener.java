/*
 * Dialog button handler that finishes EditMessageActivity on any click; the dialog and button
 * index are ignored.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class EditMessageCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final EditMessageActivity activity;
    EditMessageCancelListener(EditMessageActivity editmessageactivity)
    {
        activity = editmessageactivity;
    }
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
