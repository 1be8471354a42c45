/*
 * Rebinds the gift screen header from the current user profile and, if the adapter exists,
 * notifies it so the list redraws.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.session.AppState;

class GiftNotifyRunnable implements Runnable {
	final GiftActivity activity;

	GiftNotifyRunnable(GiftActivity paramGiftActivity)
	{
		this.activity = paramGiftActivity;
	}

	@Override
	public void run()
	{
		this.activity.bindHeader(AppState.getInstance().getUserProfile());
		if (this.activity.adapter != null) {
			this.activity.adapter.notifyDataSetChanged();
		}
	}
}
