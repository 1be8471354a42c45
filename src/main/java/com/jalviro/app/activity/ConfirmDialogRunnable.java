package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.DialogBuilder;

class ConfirmDialogRunnable implements Runnable {
	final WelcomeActivity activity;
	final int messageId;
	final DialogInterface.OnClickListener positiveListener;
	final DialogInterface.OnClickListener negativeListener;
	
	ConfirmDialogRunnable(WelcomeActivity activity, int messageId,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		this.activity = activity;
		this.messageId = messageId;
		this.positiveListener = positiveListener;
		this.negativeListener = negativeListener;
	}
	
	@Override
	public void run () {
		DialogBuilder dialog = new DialogBuilder(activity.activity);
		// Not cancelable, so back presses and outside taps do not dismiss it and the user has to
		// pick one of the two buttons.
		dialog.setCancelable(false);
		dialog.setTitle(R.string.dialog_title)
				.setMessage(messageId)
				.setPositiveButton(R.string.confirm,
				positiveListener).setNegativeButton(R.string.cancel,
				negativeListener);
		dialog.getDialog().show();
	}
	
}
