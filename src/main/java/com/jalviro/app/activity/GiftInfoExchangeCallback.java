/*
 * Applies the result of a gift exchange request to the gift screen. Both paths hide the progress
 * spinner and show the exchange text. A result counts as exchanged when it is flagged so or
 * carries a code. showToast selects the user-facing extras: the toast, the stock decrement and the
 * session refresh.
 */
package com.jalviro.app.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.ExchangeInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;

class GiftInfoExchangeCallback implements ApiRequest.ApiCallback {
	final GiftInfoActivity activity;
	final boolean showToast;

	GiftInfoExchangeCallback(GiftInfoActivity paramGiftInfoActivity, boolean paramBoolean)
	{
		this.activity = paramGiftInfoActivity;
		this.showToast = paramBoolean;
	}

	public void onExchangeSucceeded(ExchangeInfo paramExchangeInfo)
	{
		this.activity.exchangeProgress.setVisibility(View.INVISIBLE);
		this.activity.exchangeText.setVisibility(View.VISIBLE);
		String str = paramExchangeInfo.getActCode();
		
		// With neither the flag nor a code, nothing happens beyond the spinner swap.
		if ((paramExchangeInfo.isExchanged()) || (!TextUtils.isEmpty(str))){
			
			// The gift id is cached with itself as both key and value.
			AppState.getInstance().getCache().put(this.activity.giftId, this.activity.giftId);
			
			this.activity.exchangeText.setSelected(true);
			
			this.activity.exchangeText.setClickable(false);
			
			this.activity.exchangeText.setText(this.activity.getString(R.string.code_tip) + str);
			
			// The gift's fields change only if the gift model is loaded.
			if (this.activity.gift != null)
			{
				this.activity.gift.setCode(str);
				this.activity.gift.setExchanged(true);
			}
			
			if (this.showToast)
			{
				if (this.activity.gift != null)
				{
					// The remaining count drops by one and is clamped at 0, so 1 gives 0 and 0
					// gives 0 rather than -1.
					int j = this.activity.gift.getRestNum() - 1;
					this.activity.gift.setRestNum(j <= 0 ? 0 : j);
					if (this.activity.numText != null) {
						this.activity.numText.setText(Html.fromHtml(String.format(this.activity.getString(R.string.gift_info_num_string), new Object[]{Integer.valueOf(this.activity.gift.getRestNum())})));
					}
				}
				this.activity.showToast(R.string.exchange_succeed_tip);
				ApiRequest.refreshSession(this.activity.activity);
			}
		}
	}

	@Override
	public void onFailure(int paramInt, String paramString, ApiResponse paramApiResponse, Throwable paramThrowable)
	{
		this.activity.exchangeProgress.setVisibility(View.INVISIBLE);
		this.activity.exchangeText.setVisibility(View.VISIBLE);
		if (this.showToast) {
			// The failure toast appends the server message on a new line only when that message is
			// non-empty.
			this.activity.showToast(new StringBuilder().append(this.activity.getString(R.string.exchange_failed_tip)).append(TextUtils.isEmpty(paramString) ? "" : new StringBuilder().append("\n").append(paramString).toString()).toString());
		}
	}

	@Override
	public void onSuccess2(BaseModel paramBaseModel)
	{
		onExchangeSucceeded((ExchangeInfo)paramBaseModel);
	}
}
