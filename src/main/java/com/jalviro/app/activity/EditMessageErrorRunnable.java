/*
 * Posted by EditMessageSubmitCallback on failure. It dismisses the upload task's progress dialog,
 * then shows a dialog with the server message, or save_user_failed when the message is empty.
 * Retry goes through RetryClickListener2, which reruns the task; cancel only closes the dialog.
 */
package com.jalviro.app.activity;

import android.text.TextUtils;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.DialogBuilder;

class EditMessageErrorRunnable
    implements Runnable
{
    final String message;
    final EditMessageSubmitCallback parent;
    EditMessageErrorRunnable(EditMessageSubmitCallback editmessagesubmitcallback, String s)
    {
        parent = editmessagesubmitcallback;
        message = s;
    }
    public void run()
    {
        if(parent.owner.dialog != null)
            parent.owner.dialog.dismiss();
        (new DialogBuilder(parent.owner.activity.activity)).setTitle(R.string.dialog_title).setMessage(TextUtils.isEmpty(message) ? parent.owner.activity.getString(R.string.save_user_failed) : message).setPositiveButton(R.string.retry, new RetryClickListener2(this)).setNegativeButton(R.string.cancel, null).show();
    }
}
