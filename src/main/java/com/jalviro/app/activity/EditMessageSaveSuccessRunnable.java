/*
 * Handles a successful profile upload. If a save was pending the activity is finished; the
 * progress dialog is then dismissed and a success toast is shown.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;

class EditMessageSaveSuccessRunnable implements Runnable {
	final EditMessageActivity.ProfileUploadTask task;

	EditMessageSaveSuccessRunnable(EditMessageActivity.ProfileUploadTask paramProfileUploadTask)
	{
		task = paramProfileUploadTask;
	}

	@Override
	public void run()
	{
		if (this.task.this$0.pendingSave) {
			this.task.this$0.finish();
		}
		this.task.dialog.dismiss();
		this.task.this$0.showToast(R.string.save_user_succeed);
	}
}
