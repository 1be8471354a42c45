package com.jalviro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.alnevio.SocialManager;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.session.AppState;

import standin.Backend;

/** Does the host's part for tests and the start: the stand-in backend, the looper, and the activities and services the app starts. */
public final class AppHost {
	private static Backend backend;

	private AppHost() {
	}

	/** The stand-in backend on loopback, with the app's http hosts and chat server pointed at it. */
	public static Backend backend() throws Exception {
		if (backend == null) {
			backend = Backend.start().useAsProxy();
		}
		return backend;
	}

	/** Drops what a previous test left in the app's static state: open screens, the chat connection, the session; unbinding a service calls no onServiceDisconnected, as on a device. */
	public static void reset() {
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
		BaseActivity.finishAllActivities();
		SocialManager.destroy(RuntimeEnvironment.getApplication());
		AppState.getInstance().release();
	}

	/** Runs the main looper (and its clock) while background work goes on, until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition, long seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			startServices();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Creates the services the app has started, as a device would. */
	public static void startServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	/** The next activity the given one (or the application) started, created and shown; null if none. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent == null ? null : launch(intent);
	}

	public static Activity launch(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
