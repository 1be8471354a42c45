package com.jalviro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.alnevio.SocialManager;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.utils.TimeUtils;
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

	/** Registers a phone account on the backend as the app does (SMS code, then phone_reg); gives the answer's data: uid, access_token, account. */
	public static JSONObject register(String phone, String password) throws Exception {
		post("get_phone_verifycode", "type", "1", "phone", phone);
		Base64.Encoder base64 = Base64.getEncoder();
		return post("register/phone_reg", "phone", base64.encodeToString(phone.getBytes("UTF-8")),
				"password", base64.encodeToString(password.getBytes("UTF-8")), "verifyCode", backend().smsCode(phone));
	}

	/** Drops what a previous test left in the app's static state: open screens, the chat connection, the session, the click throttle. */
	public static void reset() {
		// a device calls onServiceDisconnected only when the service's process dies, not on unbind
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
		BaseActivity.finishAllActivities();
		SocialManager.destroy(RuntimeEnvironment.getApplication());
		AppState.getInstance().release();
		// each test's clock starts again, so a click time kept from an earlier test would throttle the next
		ReflectionHelpers.setStaticField(TimeUtils.class, "lastActionTime", 0L);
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

	/**
	 * Creates the screen, then runs the main looper a task at a time, as background work goes on, until the
	 * screen's field holds its loader thread; waits for that thread alone and gives whether the list still
	 * counts the rows its adapter holds, as a layout pass before the loader's posted work runs requires.
	 */
	public static boolean listInStepAfterLoader(Intent intent, String field, int listId) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(type, intent).create().start().postCreate(null).get();
		long end = System.currentTimeMillis() + 10000;
		while (ReflectionHelpers.getField(screen, field) == null && System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				startServices(); // a service's creation runs the looper whole
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		((Thread) ReflectionHelpers.getField(screen, field)).join();
		ListView list = screen.findViewById(listId);
		boolean inStep = list.getCount() == list.getAdapter().getCount();
		screen.finish();
		return inStep;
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

	/** Calls the backend's HTTP API as any client can; gives the answer's data, failing the test on a code other than 1. */
	public static JSONObject post(String path, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i > 0 ? "&" : "").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend().getPort() + "/appservice/" + path).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
		assertEquals(answer.toString(), 1, answer.optInt("code"));
		return answer.optJSONObject("data");
	}

	/** Registers a phone (password "secret1") with a nickname and server area on the backend; gives its access token. */
	public static String signUp(String phone, String nickName) throws Exception {
		String token = register(phone, "secret1").getString("access_token");
		backend().state.accountByPhone(phone).nickName = nickName;
		backend().state.accountByPhone(phone).serverCode = "1";
		return token;
	}

	/** Logs a signed-up phone in on the login screen; gives the screen the login opens. */
	public static Activity logIn(String phone) throws Exception {
		return next(submitLogin(phone));
	}

	/** Logs a signed-up phone in on the login screen; gives that screen once it has started the next one. */
	public static Activity submitLogin(String phone) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_login_account)).setText(phone);
		((EditText) login.findViewById(R.id.edit_login_password)).setText("secret1");
		login.findViewById(R.id.txt_login).performClick();
		assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 10));
		return login;
	}

	/** The texts shown in a view and its children, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** The shown view with this text. */
	public static View withText(View view, String text) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types the text into the field with the id. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The latest toast, once the main looper has run what was posted to it. */
	public static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the list's row, shown or not, that holds the text. */
	public static void tap(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (ChatTest.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(text + " not in " + FriendsTest.rows(list));
	}
}
