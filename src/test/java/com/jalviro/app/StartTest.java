/*
 * Tests the app's start path against the backend that AppHost gives: welcome screen, guide, login
 * or home, the retry-or-quit dialog and request signing. Each test resets AppHost first. The tests
 * change the backend's state: device tokens are cleared, config flags are changed, and during one
 * test the HTTP proxy port points at a closed port. Each test puts back the flags and proxy port
 * it changes. The static helpers start the app and follow it screen by screen. They also find a
 * visible text in a view tree and click a button in the dialog shown last.
 */
package com.jalviro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.jalviro.app.activity.GuideFlyActivity;
import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.activity.WelcomeActivity;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.PrefsStore;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.session.AppState;

import java.io.File;
import java.net.ServerSocket;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppHost.backend();
		AppHost.reset();
	}

	/** Marks the installed version as run before, as the guide does. */
	static void notFirstRun() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PrefsStore prefs = PrefsStore.getInstance(app);
		// Stores both the flag and the installed package's versionCode, so the stored version
		// equals the one that is running.
		prefs.putBoolean("isFirstRun", false);
		prefs.putLong("version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
	}

	/** Launches the app and waits for the next screen WelcomeActivity opens. */
	static Activity start() throws Exception {
		return next(AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)));
	}

	/** Waits for the next screen an activity opens, and builds it. */
	static Activity next(Activity from) throws Exception {
		// A one-slot array, because the polling lambda cannot assign a local variable; it holds
		// what the last poll found.
		Activity[] next = new Activity[1];
		AppHost.waitFor(() -> {
			try {
				// Each poll asks AppHost for the screen opened from `from`, wrapping checked
				// exceptions because the condition cannot throw them. The result of waitFor is
				// ignored, so if 20 runs out without a screen, null is returned and the caller's
				// check fails there.
				return (next[0] = AppHost.next(from)) != null;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 20);
		return next[0];
	}

	@Test
	public void firstRunLoadsHallsAndConfigThenGuideLeadsHome() throws Exception {
		// Emptied first, so the contains check below proves this start registered the device's
		// push id.
		backend.state.deviceTokens.clear();
		Activity guide = start();
		assertEquals(GuideFlyActivity.class, guide.getClass());
		assertTrue(backend.state.deviceTokens.contains(com.umeng.message.UmengRegistrar.getRegistrationId(guide)));
		// One hall id per hall the backend holds, so a backend with 4 halls must give an array of
		// 4 ids.
		assertEquals(backend.state.halls.size(), AppState.getInstance().getHallIdArray().length);
		// The parsed face map must hold as many entries as the backend config's faceList array.
		assertEquals(backend.state.config.optJSONArray("faceList").length(), AppState.getInstance().loadAppConfig().getFaceMap().size());

		// Reaches the guide's button by position: the second child of the second child of the
		// first guide page. A change to that layout tree breaks this path.
		ViewGroup page = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.guidePages)).getChildAt(0);
		((ViewGroup) page.getChildAt(1)).getChildAt(1).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertFalse(AppState.getInstance().isFirstRun());
	}

	/** The text view (or button) showing this text in a view tree; null if none. */
	static TextView findText(View view, String text) {
		// Matches by content, so a String and a Spanned with the same characters both match. Only
		// views that are themselves VISIBLE match, and the search is depth-first in child order,
		// so the first match wins.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getVisibility() == View.VISIBLE) {
			return (TextView) view;
		}
		// The instanceof test in the loop condition means views that are not groups have no
		// children to search, and the search gives null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the button with this text in the dialog shown last. */
	static void clickButton(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// If no visible view shows this text, findText gives null and the click throws a
		// NullPointerException.
		findText(dialog.getWindow().getDecorView(), text).performClick();
	}

	@Test
	public void laterRunsOpenLoginWhenTheConfigForcesItElseHome() throws Exception {
		notFirstRun();
		JSONObject controller = backend.state.config.getJSONObject("controller");
		// Changes the backend's shared config object directly; the finally block sets the flags to
		// 0 and 1 even if an assertion fails, so later starts in this test see those values.
		controller.put("forceLogin", 1).put("androidThirdLogin", 0);
		try {
			Activity login = start();
			assertEquals(LoginActivity.class, login.getClass());
			// With androidThirdLogin at 0, the third-party login block must be hidden, not just
			// empty.
			assertEquals(View.GONE, login.findViewById(R.id.layout_third_login).getVisibility());
		} finally {
			controller.put("forceLogin", 0).put("androidThirdLogin", 1);
		}
		// After the flags are reset, a second start must skip login and reach home with no one
		// logged in.
		assertEquals(HomeActivity.class, start().getClass());
		assertFalse(AppState.getInstance().isLoggedIn());
	}

	/** With the backend unreachable (and nothing cached), the start asks to retry or quit. */
	private static Activity startWithBackendDown() throws Exception {
		// Cached files are deleted so the start cannot use cached data and must reach the backend.
		File[] cached = new File(AppConfig.Paths.DATA_CACHE_DIR).listFiles();
		for (int i = 0; cached != null && i < cached.length; i++) {
			cached[i].delete();
		}
		String port = System.getProperty("http.proxyPort");
		// Binds a free port and closes it at once, so connections through the proxy on that port
		// are refused and the backend cannot be reached.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			Activity welcome = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
			// Waits up to 30 for any dialog, then requires that it shows the network error tip.
			assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 30));
			assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), welcome.getString(R.string.network_err_tip)));
			return welcome;
		} finally {
			// Puts back the proxy port before returning, so once a dialog button is clicked the
			// app reaches the backend again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void backendDownAsksToRetryOrQuit() throws Exception {
		Activity welcome = startWithBackendDown();
		clickButton(welcome.getString(R.string.cancel));
		// Cancel must close the welcome screen.
		assertTrue(welcome.isFinishing());

		AppHost.reset();
		// Both are reset so that getLatestDialog gives the second round's dialog and not the one
		// just cancelled.
		ShadowDialog.reset();
		welcome = startWithBackendDown();
		clickButton(welcome.getString(R.string.confirm));
		// Confirm retries the start; with the proxy port back, it is expected to go on to the
		// guide.
		assertEquals(GuideFlyActivity.class, next(welcome).getClass());
	}

	/** Sends a request through the app's request layer and gives "code message" of its failure, or null on success. */
	private static String[] send(RequestParams params, boolean sign) {
		// "none" stays if neither callback runs before the looper is idle, so "no answer" can be
		// told apart from success, which gives null.
		String[] failure = {"none"};
		ApiRequest.request(null, ApiResponse.class, "http://service.example/appservice/get_server_curtime", params, sign, new ApiRequest.ApiCallback() {
			@Override
			public void onFailure(int code, String message, ApiResponse response, Throwable error) {
				failure[0] = code + " " + message;
			}

			@Override
			public void onSuccess2(BaseModel response) {
				failure[0] = null;
			}
		}, false);
		// Runs the queued main-thread work, so the callback has run before failure[0] is read.
		shadowOf(Looper.getMainLooper()).idle();
		return failure;
	}

	@Test
	public void theBackendTakesTheAppsSignAndRefusesABadOne() throws Exception {
		RequestParams params = new RequestParams();
		// The note holds Chinese text, '+', '&', '=', '%' and a newline, so the signature must
		// survive characters that change under URL encoding.
		params.put("note", "战术 a+b&c=d%\n");
		assertNull(send(params, true)[0]);
		params.put("sign", "0");
		// Sent without the layer's own signing, so the fixed sign "0" reaches the backend, which
		// answers code -100 with 签名错误.
		assertEquals("-100 签名错误", send(params, false)[0]);
	}
}
