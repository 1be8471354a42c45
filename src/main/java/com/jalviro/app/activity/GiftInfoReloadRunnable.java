package com.jalviro.app.activity;

/**
 * Calls requestExchange with false. Compare GiftInfoConfirmListener, which passes true.
 */
class GiftInfoReloadRunnable implements Runnable {
	final GiftInfoActivity activity;

	GiftInfoReloadRunnable(GiftInfoActivity paramGiftInfoActivity)
	{
		this.activity = paramGiftInfoActivity;
	}

	@Override
	public void run()
	{
		this.activity.requestExchange(false);
	}
}
