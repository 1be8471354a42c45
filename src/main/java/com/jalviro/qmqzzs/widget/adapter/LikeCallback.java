/*
 * Callback for the like request that acts on neither outcome. onSuccess2 casts to ApiResponse and
 * passes the result to an empty onSuccess. As a result, the count raised in LikeClickListener
 * stays in place even when the request fails.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;

class LikeCallback implements ApiRequest.ApiCallback {
	final LikeClickListener listener;

	LikeCallback(LikeClickListener listener) {
		this.listener = listener;
	}

	public void onSuccess(ApiResponse result) {
	}

	@Override
	public void onFailure(int statusCode, String content,
			ApiResponse parsedObject, Throwable e) {
	}

	@Override
	public void onSuccess2(BaseModel result) {
		onSuccess((ApiResponse) result);

	}
}
