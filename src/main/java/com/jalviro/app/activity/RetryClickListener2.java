/*
 * Retry handler for the submit error dialog. It starts a new thread running the same
 * ProfileUploadTask, reached through the error runnable and its callback.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class RetryClickListener2
    implements android.content.DialogInterface.OnClickListener
{
    final EditMessageErrorRunnable parent;
    RetryClickListener2(EditMessageErrorRunnable editmessageerrorrunnable)
    {
        parent = editmessageerrorrunnable;
    }
    public void onClick(DialogInterface dialoginterface, int i)
    {
        (new Thread(parent.parent.owner)).start();
    }
}
