/*
 * Finishes a successful signature save. It dismisses the task's progress dialog if present, stores
 * the saved name as the cached profile's personal signature, then finishes EditActivity.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.session.AppState;

class EditSuccessRunnable
    implements Runnable
{
    final EditNameCallback parent;
    EditSuccessRunnable(EditNameCallback editnamecallback)
    {
        parent = editnamecallback;
    }
    public void run()
    {
        if(parent.owner.progressDialog != null)
            parent.owner.progressDialog.dismiss();
        AppState.getInstance().getUserProfile().setPersonSignature(parent.name);
        parent.owner.activity.finish();
    }
}
