package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ServerTimeInfo;
import com.jalviro.app.utils.ApiRequest;

/**
 * Requests the current server time as ServerTimeInfo; the result goes to ShopResultCallback.
 */
class ServerTimeRequestRunnable implements Runnable {
	final WelcomeActivity.InitRunnable serverTime;
	
	ServerTimeRequestRunnable(WelcomeActivity.InitRunnable serverTime) {
		this.serverTime = serverTime;
	}
	
	@Override
	public void run() {
		ApiRequest.request(serverTime.welcome.activity, ServerTimeInfo.class,
				 "http://service.example/appservice/get_server_curtime",
				 true, new ShopResultCallback(this), true, true);
	}
	
}
