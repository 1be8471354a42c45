/*
 * Posted by EditNameCallback on failure: it shows the failure message as a toast unless the
 * message is empty, then dismisses the save task's progress dialog if one was created.
 */
package com.jalviro.app.activity;

class EditFailRunnable
    implements Runnable
{
    final String message;
    final EditNameCallback parent;
    EditFailRunnable(EditNameCallback editnamecallback, String s)
    {
        parent = editnamecallback;
        message = s;
    }
    public void run()
    {
        if(!message.equals(""))
            parent.owner.activity.showToast(message);
        if(parent.owner.progressDialog != null)
            parent.owner.progressDialog.dismiss();
    }
}
