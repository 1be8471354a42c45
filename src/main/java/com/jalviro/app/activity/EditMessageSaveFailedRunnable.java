/*
 * Handles a failed profile upload. It closes the task's progress dialog when one exists, then
 * shows a dialog whose retry button starts the same upload task again through
 * SaveUserRetryListener.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.DialogBuilder;

class EditMessageSaveFailedRunnable implements Runnable {
	final EditMessageActivity.ProfileUploadTask task;

	EditMessageSaveFailedRunnable(EditMessageActivity.ProfileUploadTask paramProfileUploadTask)
	{
		task = paramProfileUploadTask;
	}

	@Override
	public void run()
	{
		if (this.task.dialog != null) {
			this.task.dialog.dismiss();
		}
		new DialogBuilder(this.task.this$0.activity).setTitle(R.string.dialog_title).setMessage(R.string.save_user_failed).setPositiveButton(R.string.retry, new SaveUserRetryListener(this)).setNegativeButton(R.string.cancel, null).show();
	}
}
