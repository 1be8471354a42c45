/*
 * Handles the answer to a gift request sent by GiftAdapter.exchangeGift, where showProgress tells
 * a real exchange from a quiet status check. An exchanged result and a non-empty activation code
 * both count as success. In that case the gift id goes into the AppState cache, which
 * GiftAdapter.isExchanged reads, and the list is redrawn. Only the exchange path shows toasts,
 * refreshes the session and dismisses the progress dialog.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.text.TextUtils;
import android.widget.Toast;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.ExchangeInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;

class ExchangeCallback implements ApiRequest.ApiCallback {
	final GiftAdapter adapter;
	final long giftId;
	final boolean showProgress;

	ExchangeCallback(GiftAdapter adapter, long giftId, boolean showProgress) {
		this.adapter = adapter;
		this.giftId = giftId;
		this.showProgress = showProgress;
	}

	@Override
	public void onFailure(int statusCode, String content,
			ApiResponse parsedObject, Throwable e) {
		if (showProgress) {
			String s = adapter.context.getString(R.string.exchange_failed_tip);
			if (!TextUtils.isEmpty(content)) {
				s = s + (TextUtils.isEmpty(content) ? "" : "\n" + content);
			}
			Toast.makeText(adapter.context, s, Toast.LENGTH_SHORT).show();
			adapter.progressDialog.dismiss();
		} else {
			// A failed quiet check drops the id from exchangedIds, so the next getView for that
			// gift can send the check again.
			adapter.exchangedIds.remove(giftId);
		}
	}

	public void onSuccess(ExchangeInfo result) {
		if (!result.isExchanged()) {
			if (TextUtils.isEmpty(result.getActCode())) {
				if (showProgress) {
					Toast.makeText(adapter.context,
							adapter.context.getString(R.string.exchange_failed_tip), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// The stored value is the gift id itself, so isExchanged treats the gift as
				// exchanged only when that id is above zero.
				AppState.getInstance()
						.getCache().put(giftId, giftId);

				adapter.notifyDataSetChanged();
				if (showProgress) {
					Toast.makeText(adapter.context,
							R.string.exchange_succeed_tip, Toast.LENGTH_SHORT)
							.show();
					ApiRequest.refreshSession(adapter.context);
				}
			}
		} else {
			AppState.getInstance()
					.getCache().put(giftId, giftId);

			adapter.notifyDataSetChanged();
			if (showProgress) {
				Toast.makeText(adapter.context, R.string.exchange_succeed_tip,
						Toast.LENGTH_SHORT).show();
				ApiRequest.refreshSession(adapter.context);
			}
		}
		if (showProgress) {
			adapter.progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess2(BaseModel result) {
		// The result is cast to ExchangeInfo, matching the class GiftAdapter passes to the
		// request.
		onSuccess((ExchangeInfo) result);

	}
}
