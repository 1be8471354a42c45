/*
 * Worker thread that sends one start time and duration in seconds to ApiRequest.reportOnlineData.
 */
package com.jalviro.qmqzzs.service;

import com.jalviro.app.utils.ApiRequest;

class BackgroundTimeThread extends Thread {

	final AppService context;
	final long startTime;
	final long duration;

	BackgroundTimeThread(AppService context, long startTime, long duration) {
		super();
		this.context = context;
		this.startTime = startTime;
		this.duration = duration;
	}

	@Override
	public void run() {
		// Runs off the timer thread, so the network report does not delay the next poll.
		ApiRequest.reportOnlineData(context, startTime, duration);
	}

}
