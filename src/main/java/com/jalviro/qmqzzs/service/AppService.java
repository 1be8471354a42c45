/*
 * Unbound service that polls every 500 ms on a timer thread to check whether the app is in the
 * foreground. The first foreground sighting stamps a start time in a static field. The first later
 * poll that finds the app out of the foreground turns the elapsed span into whole seconds, reports
 * it through a new BackgroundTimeThread and resets the stamp to zero. The timer lives from
 * onCreate to onDestroy.
 */
package com.jalviro.qmqzzs.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jalviro.app.utils.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AppService extends Service {

	class ForegroundCheckTask extends TimerTask {

		private Context context;

		public ForegroundCheckTask(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			if (SystemUtils.isAppInForeground(context)) {
				// The stamp is only set when it is zero, so repeated foreground polls keep the
				// first time.
				if (backgroundStart <= 0) {
					backgroundStart = System.currentTimeMillis();
				}
			} else {
				reportBackgroundDuration();
			}
		}
	}

	/**
	 * Zero means no span is open; it is read and written only from the timer thread.
	 */
	private static long backgroundStart = 0;

	private void reportBackgroundDuration() {
		if (backgroundStart > 0) {
			// Integer division drops milliseconds: a stamp at 10,000 ms and a check at 12,700 ms
			// give 2 seconds.
			long duration = (System.currentTimeMillis() - backgroundStart) / 1000;

			// Spans under one second round to 0 and are not reported, but the stamp is still
			// cleared.
			if (duration > 0) {
				new BackgroundTimeThread(this, backgroundStart, duration).start();
			}
			backgroundStart = 0;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (timer == null) {
			timer = new Timer();
			// Starts at once with no delay, then runs every 500 ms.
			timer.scheduleAtFixedRate(new ForegroundCheckTask(this), 0, 500);
		}
	}

	private Timer timer;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}
}
