/*
 * Dialog button handler that reads the current input text and runs a new SaveSignatureTask with it
 * on a freshly started thread, off the UI thread.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class EditStartListener
    implements android.content.DialogInterface.OnClickListener
{
    final EditActivity activity;
    EditStartListener(EditActivity editactivity)
    {
        activity = editactivity;
    }
    public void onClick(DialogInterface dialoginterface, int i)
    {
        Thread thread = new Thread(activity.new SaveSignatureTask(activity.inputEditText.getText().toString()));
        thread.start();
    }
}
