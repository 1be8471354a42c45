/*
 * Handles the server-time answer requested by ServerTimeRequestRunnable by passing the returned
 * server time to AppState.setServerTimeOffset.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.ServerTimeInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;

class ShopResultCallback implements ApiRequest.ApiCallback {
	final ServerTimeRequestRunnable owner;
	
	ShopResultCallback(ServerTimeRequestRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSuccess2(BaseModel responseData) {
		handleShopResult((ServerTimeInfo) responseData);
	}
	
	public void handleShopResult(ServerTimeInfo serverTime) {
		final AppState appState = AppState.getInstance();
		appState.setServerTimeOffset(serverTime.getServerTime());
	}
	
	/**
	 * A failed request is ignored, so AppState keeps whatever offset it had before.
	 */
	@Override
	public void onFailure(int errorCode, String errorMsg, ApiResponse response, Throwable throwable) {
	}
}
