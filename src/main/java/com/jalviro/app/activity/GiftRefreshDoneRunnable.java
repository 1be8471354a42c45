/*
 * Rebinds the header from the current profile, hides the failed layout and then starts loading the
 * gift list again.
 */
package com.jalviro.app.activity;

import android.view.View;

import com.jalviro.qmqzzs.session.AppState;

class GiftRefreshDoneRunnable implements Runnable {
	final GiftActivity activity;

	GiftRefreshDoneRunnable(GiftActivity paramGiftActivity)
	{
		this.activity = paramGiftActivity;
	}

	@Override
	public void run()
	{
		this.activity.bindHeader(AppState.getInstance().getUserProfile());
		this.activity.loadFailedLayout.setVisibility(View.GONE);
		this.activity.loadGiftList();
	}
}
