/*
 * Confirm button handler that calls requestExchange with true, where GiftInfoReloadRunnable passes
 * false instead.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class GiftInfoConfirmListener implements DialogInterface.OnClickListener {
	final GiftInfoActivity activity;

	GiftInfoConfirmListener(GiftInfoActivity paramGiftInfoActivity)
	{
		this.activity = paramGiftInfoActivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		this.activity.requestExchange(true);
	}
}
