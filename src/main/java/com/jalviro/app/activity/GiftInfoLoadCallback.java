/*
 * Handles loading a gift's details. Success shows the content, sets the failed layout to state 2,
 * binds the gift, turns on the rule flag and shows the exchange text. Failure sets state 1, clears
 * the flag and hides the text.
 */
package com.jalviro.app.activity;

import android.view.View;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.ExchangeGift;
import com.jalviro.app.utils.ApiRequest;

class GiftInfoLoadCallback implements ApiRequest.ApiCallback {
	final GiftInfoActivity activity;

	GiftInfoLoadCallback(GiftInfoActivity paramGiftInfoActivity)
	{
		this.activity = paramGiftInfoActivity;
	}

	@Override
	public void onFailure(int paramInt, String paramString, ApiResponse paramApiResponse, Throwable paramThrowable)
	{
		this.activity.loadFailedLayout.setState(1);
		this.activity.hasRule = false;
		// The menu is invalidated after hasRule changes, so the options menu is rebuilt with the
		// new flag.
		this.activity.activity.invalidateOptionsMenu();
		this.activity.exchangeText.setVisibility(View.INVISIBLE);
	}

	public void onInfoLoaded(ExchangeGift paramExchangeGift)
	{
		this.activity.scrollView.setVisibility(View.VISIBLE);
		this.activity.loadFailedLayout.setState(2);
		// The scroll view is made visible before bindGift fills it.
		this.activity.bindGift(paramExchangeGift);
		this.activity.hasRule = true;
		this.activity.activity.invalidateOptionsMenu();
		this.activity.exchangeText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess2(BaseModel paramBaseModel)
	{
		onInfoLoaded((ExchangeGift)paramBaseModel);
	}
}
