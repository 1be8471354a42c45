/*
 * Retry button handler for a failed profile save that runs the same upload task again on a new
 * thread rather than on the UI thread.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class SaveUserRetryListener implements DialogInterface.OnClickListener {
	final EditMessageSaveFailedRunnable parent;

	SaveUserRetryListener(EditMessageSaveFailedRunnable paramEditMessageSaveFailedRunnable)
	{
		this.parent = paramEditMessageSaveFailedRunnable;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		new Thread(this.parent.task).start();
	}
}
