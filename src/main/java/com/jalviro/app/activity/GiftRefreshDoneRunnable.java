package com.jalviro.app.activity;

import android.view.View;

import com.jalviro.qmqzzs.session.AppState;

/**
 * Applies the current user profile, hides the loading view, then refreshes the gift list.
 */
class GiftRefreshDoneRunnable implements Runnable {
	final GiftActivity activity;

	GiftRefreshDoneRunnable(GiftActivity paramGiftActivity)
	{
		this.activity = paramGiftActivity;
	}

	@Override
	public void run()
	{
		GiftActivity.access$3200(this.activity, AppState.getInstance().getUserProfile());
		this.activity.loadingView.setVisibility(View.GONE);
		this.activity.refreshGiftList();
	}
}
