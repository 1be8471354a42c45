/*
 * Shows a progress dialog for SaveSignatureTask only when none exists yet. Later runs leave an
 * existing dialog as it is, even if it was dismissed, so it is not shown again.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

class EditProgressRunnable
    implements Runnable
{
    final EditActivity.SaveSignatureTask owner;
    EditProgressRunnable(EditActivity.SaveSignatureTask save)
    {
        owner = save;
    }
    public void run()
    {
        if(owner.progressDialog == null)
        {
            owner.progressDialog = new ProgressDialogWrapper(owner.activity.activity);
            owner.progressDialog.setMessage(owner.activity.getString(R.string.progress));
            owner.progressDialog.show();
        }
    }
}
