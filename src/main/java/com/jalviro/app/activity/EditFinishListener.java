/*
 * Dialog button handler that simply finishes EditActivity, regardless of the dialog or button
 * index.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class EditFinishListener
    implements android.content.DialogInterface.OnClickListener
{
    final EditActivity activity;
    EditFinishListener(EditActivity editactivity)
    {
        activity = editactivity;
    }
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
