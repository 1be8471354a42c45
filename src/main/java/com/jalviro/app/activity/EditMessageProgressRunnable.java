/*
 * Shows the ProfileUploadTask's progress dialog, creating it on first use and reusing it
 * afterwards. The same dialog that EditMessageErrorRunnable dismisses is therefore reset to the
 * save-progress message and shown again.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

class EditMessageProgressRunnable
    implements Runnable
{
    final EditMessageActivity.ProfileUploadTask owner;
    EditMessageProgressRunnable(EditMessageActivity.ProfileUploadTask profileuploadtask)
    {
        owner = profileuploadtask;
    }
    public void run()
    {
        if(owner.dialog == null)
            owner.dialog = new ProgressDialogWrapper(owner.activity.activity);
        owner.dialog.setMessage(owner.activity.getString(R.string.save_user_progress));
        owner.dialog.show();
    }
}
