package com.jalviro.app.activity;

import com.jalviro.qmqzzs.session.AppState;

/**
 * Applies the current user profile, then notifies the gift adapter only when one exists.
 */
class GiftNotifyRunnable implements Runnable {
	final GiftActivity activity;

	GiftNotifyRunnable(GiftActivity paramGiftActivity)
	{
		this.activity = paramGiftActivity;
	}

	@Override
	public void run()
	{
		GiftActivity.access$3200(this.activity, AppState.getInstance().getUserProfile());
		if (this.activity.giftAdapter != null) {
			this.activity.giftAdapter.notifyDataSetChanged();
		}
	}
}
