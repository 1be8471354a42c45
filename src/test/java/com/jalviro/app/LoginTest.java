/*
 * Covers logging in by saved session, password, a saved account, and QQ or Weibo, plus leaving
 * through session expiry or logout. Accounts are created through AppHost against the backend, and
 * tests check three places together: the toasts shown, the login kept in AppState and PrefsStore,
 * and the backend's own account records. startLoggedIn writes a saved login into preferences
 * before starting the app. Password and third-party tests open LoginActivity directly and tap
 * through click, which resets toasts and waits for the next toast or for the screen to finish.
 */
package com.jalviro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.jalviro.app.activity.EditMessageActivity;
import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.utils.PrefsStore;
import com.jalviro.qmqzzs.database.UserDataDao;
import com.jalviro.qmqzzs.session.AppState;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import standin.Backend;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Gives direct access to backend accounts and tokens for the setup and assertions below.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppHost.backend();
		AppHost.reset();
	}

	/** Starts the app with this saved login (a user with a nickname) and gives the screen it opens. */
	private Activity startLoggedIn(JSONObject login) throws Exception {
		// Gives the account a nickname so startup does not treat it as unnamed. For account
		// "13900110001", substring(7) is "0001", giving "玩家0001", as checked in the first test.
		backend.state.account(login.getLong("uid")).nickName = "玩家" + login.getString("account").substring(7);
		// Marks the first run as done, so starting the app goes straight to the saved login.
		StartTest.notFirstRun();
		// The saved login JSON is read at start as the stored session.
		PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putString("key_login_user", login.toString());
		return StartTest.start();
	}

	@Test
	public void savedLoginIsRefreshedAndTheAppOpensLoggedIn() throws Exception {
		JSONObject login = AppHost.register("13900110001", "secret1");
		State.Account account = backend.state.account(login.getLong("uid"));
		// Cleared so a positive value afterwards proves startup refreshed the login on the
		// backend.
		account.lastLogin = 0;
		Activity home = startLoggedIn(login);
		assertEquals(HomeActivity.class, home.getClass());
		assertTrue(AppState.getInstance().isLoggedIn());
		assertEquals(login.getString("uid"), AppState.getInstance().getUserInfo().getUid());
		assertEquals("玩家0001", AppState.getInstance().getUserProfile().getNickName());
		// Startup sends the Umeng registration id as the device token, and the backend keeps it on
		// the account.
		assertEquals(com.umeng.message.UmengRegistrar.getRegistrationId(home), account.deviceToken);
		assertTrue(account.lastLogin > 0);
	}

	/** Opens the login screen as WelcomeActivity does when login is forced. */
	private static Activity loginScreen() throws Exception {
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	/**
	 * Fills both login fields; an empty field is left out by calling click without typing, as the
	 * first check does.
	 */
	private static void type(Activity activity, String account, String password) {
		((EditText) activity.findViewById(R.id.edit_login_account)).setText(account);
		((EditText) activity.findViewById(R.id.edit_login_password)).setText(password);
	}

	private static Activity click(Activity activity, int id) throws Exception {
		// Clearing toasts first means the wait ends only on a toast raised by this tap.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		// The wait's result is ignored, so click never fails by itself; each caller asserts on the
		// toast or on finishing.
		AppHost.waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null, 20);
		return activity;
	}

	@Test
	public void passwordLoginRefusesAWrongPasswordWithTheBackendsMessage() throws Exception {
		JSONObject registered = AppHost.register("13900110002", "right-pw");
		backend.state.account(registered.getLong("uid")).nickName = "登录者";
		Activity login = loginScreen();
		click(login, R.id.txt_login);
		// With both fields empty, the phone check fails before any request is sent.
		assertEquals(login.getString(R.string.phone_empty), ShadowToast.getTextOfLatestToast());
		type(login, "13900110002", "wrong-pw");
		click(login, R.id.txt_login);
		// The backend's error text is shown as it is, rather than a local string.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(AppState.getInstance().isLoggedIn());

		ShadowToast.reset();
		type(login, "13900110002", "right-pw");
		click(login, R.id.txt_login);
		assertEquals(login.getString(R.string.login_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(registered.getString("uid"), AppState.getInstance().getUserInfo().getUid());
		// The access token stored in AppState is one the backend knows, so the login holds a live
		// session.
		assertNotNull(backend.state.accountByToken(AppState.getInstance().getUserInfo().getAccessToken()));
		// A successful password login saves the account to the local account store, and only once.
		assertEquals(1, savedAccounts().size());
	}

	/**
	 * Reads the accounts kept in the local database and closes the DAO even when the read throws.
	 */
	private static ArrayList savedAccounts() {
		UserDataDao accounts = new UserDataDao(RuntimeEnvironment.getApplication());
		try {
			return accounts.getAllUsers();
		} finally {
			accounts.close();
		}
	}

	@Test
	public void aSavedAccountIsPickedFromTheDropDown() throws Exception {
		UserDataDao accounts = new UserDataDao(RuntimeEnvironment.getApplication());
		accounts.saveUser("13900110003", "saved-pw");
		// Pausing keeps the two saves apart in time. After row 0 is deleted, the remaining row
		// fills in the earlier-saved account, so the later save was listed first.
		Thread.sleep(5);
		accounts.saveUser("13900110013", "other-pw");
		accounts.close();
		Activity login = loginScreen();
		login.findViewById(R.id.img_account_dropdown).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		// Tapping the row's image deletes that saved account, both from the list and from the
		// database.
		list.getChildAt(0).findViewById(R.id.img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getChildCount());
		assertEquals(1, savedAccounts().size());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Choosing a row closes the popup and fills both the account and the password.
		assertFalse(popup.isShowing());
		assertEquals("13900110003", ((EditText) login.findViewById(R.id.edit_login_account)).getText().toString());
		assertEquals("saved-pw", ((EditText) login.findViewById(R.id.edit_login_password)).getText().toString());
	}

	@Test
	public void thirdPartyLoginHandlesTheStandInsAnswers() throws Exception {
		Activity login = loginScreen();
		// With no login values set, a QQ tap ends as a cancelled login, and so does a Weibo tap.
		click(login, R.id.img_login_qq);
		assertEquals(login.getString(R.string.third_login_cancel), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(login, R.id.img_login_sina);
		assertEquals(login.getString(R.string.third_login_cancel), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		Bundle refused = new Bundle();
		refused.putString("code", "21338");
		// A Weibo answer carrying code 21338 is set before the tap, and the toast must show that
		// code. finally clears it, so later tests get the default answer again.
		SsoHandler.setAuthValues(refused);
		try {
			click(login, R.id.img_login_sina);
		} finally {
			SsoHandler.setAuthValues(null);
		}
		assertEquals("21338", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aQqSignInLogsIntoTheForumAccountBoundToItsOpenid() throws Exception {
		// QQ answers with this token and openid until finally clears them.
		Tencent.setLoginValues(new JSONObject().put("access_token", "qq-token").put("expires_in", "3600").put("openid", "qq-open-id"));
		try {
			Activity login = click(loginScreen(), R.id.img_login_qq);
			assertEquals(login.getString(R.string.login_succeed), ShadowToast.getTextOfLatestToast());
			// A first QQ login starts EditMessageActivity and then HomeActivity, in that order.
			assertEquals(EditMessageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
			assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
			assertEquals("qq-open-id", PrefsStore.getInstance(login).getString("BaseThird_uid", ""));
			String uid = AppState.getInstance().getUserInfo().getUid();
			// The backend account created for the QQ login stores the openid in its phone field.
			assertEquals("qq-open-id", backend.state.account(Long.parseLong(uid)).phone);
			// After a reset, a second QQ login with the same openid must give the same uid, not a
			// new account.
			AppHost.reset();
			click(loginScreen(), R.id.img_login_qq);
			assertEquals(uid, AppState.getInstance().getUserInfo().getUid());
		} finally {
			Tencent.setLoginValues(null);
		}
	}

	@Test
	public void anExpiredSessionBringsTheLoginScreen() throws Exception {
		JSONObject login = AppHost.register("13900110004", "expired-pw");
		Activity home = startLoggedIn(login);
		// The token is expired on the backend only, so the app finds out on its next request, the
		// one the friend tab sends.
		backend.state.expireToken(login.getString("access_token"));
		home.findViewById(R.id.txt_tab_friend).performClick();
		Activity next = StartTest.next(home);
		assertEquals(LoginActivity.class, next.getClass());
		assertEquals(home.getString(R.string.login_time_out), ShadowToast.getTextOfLatestToast());
		assertTrue(home.isFinishing());
		assertFalse(AppState.getInstance().isLoggedIn());
		// Expiry clears the saved login as well as AppState, so the next start will not reuse it.
		assertEquals("", PrefsStore.getInstance(home).getString("key_login_user", ""));
	}

	@Test
	public void logoutFromTheMeTabMenu() throws Exception {
		JSONObject login = AppHost.register("13900110005", "logout-pw");
		Activity home = startLoggedIn(login);
		home.findViewById(R.id.layout_tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The more button is the Me tab's menu item; clickMenuItem returns true only if the item
		// was handled.
		assertTrue(shadowOf(home).clickMenuItem(R.id.btn_more));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.square_popupwindow_listview);
		shadowOf(Looper.getMainLooper()).idle();
		// The logout row is found by its text, and its index among the list's children is passed
		// as the position.
		View logout = StartTest.findText(items, home.getString(R.string.logout));
		items.performItemClick(logout, items.indexOfChild(logout), 0);
		StartTest.clickButton(home.getString(R.string.confirm));
		// Logout is confirmed on the backend once the old token no longer maps to an account; the
		// wait allows for the request to complete.
		assertTrue(AppHost.waitFor(() -> backend.state.accountByToken(login.optString("access_token")) == null, 10));
		assertFalse(AppState.getInstance().isLoggedIn());
		assertEquals("", PrefsStore.getInstance(home).getString("key_login_user", ""));
		assertTrue(home.isFinishing());
		// After logout, home is finished and a fresh HomeActivity is started.
		assertEquals(HomeActivity.class, AppHost.next(home).getClass());
	}
}
