/*
 * Robolectric end-to-end tests of the account screens: phone registration with profile completion,
 * SMS password reset, password change from the login screen and from the me tab, and authorisation
 * of a calling game through AuthenticationActivity, plus the refusals of each. Each test types
 * into and clicks real views, follows started activities with AppHost.next and AppHost.launch,
 * waits on asynchronous answers with AppHost.waitFor, and checks toasts, dialogs, activity results
 * and the accounts in backend.state. setUp resets AppHost and loads the config before every test.
 * The helpers at the bottom run the main looper after each tap, so posted work is done before the
 * next check.
 */
package com.jalviro.app;

import static com.jalviro.app.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jalviro.app.activity.AuthenticationActivity;
import com.jalviro.app.activity.EditActivity;
import com.jalviro.app.activity.EditMessageActivity;
import com.jalviro.app.activity.ForgetPasswordActivity;
import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.activity.ModifyPasswordActivity;
import com.jalviro.app.activity.PhoneRegisterActivity;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.session.AppState;

import standin.Backend;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppHost.backend();
		AppHost.reset();
		// WelcomeActivity has loaded the config before any of these screens opens
		Thread config = new Thread(() -> ApiRequest.fetchConfig(RuntimeEnvironment.getApplication()));
		config.start();
		// join blocks until the config is loaded, so the first screen of every test finds it in
		// place.
		config.join();
	}

	@Test
	public void registerCompleteProfileAndLogInAgain() throws Exception {
		String phone = "13800000001";
		Activity login = openLogin();
		click(login, R.id.txt_phone_register);
		Activity register = AppHost.next(login);
		assertTrue(register instanceof PhoneRegisterActivity);
		type(register, R.id.edit_register_input_phone_number, phone);
		click(register, R.id.txt_register_get_identifying_code);
		assertToast("验证码已发送，请注意查收");
		TextView codeButton = register.findViewById(R.id.txt_register_get_identifying_code);
		// The code button now shows a seconds countdown and no longer takes taps.
		assertTrue(codeButton.getText().toString().matches("\\d+秒后操作"));
		assertFalse(codeButton.isClickable());
		// The code the backend produced for this phone, read from the backend's side.
		type(register, R.id.edit_register_input_identifying_code, backend.smsCode(phone));
		type(register, R.id.edit_register_new_login_password, "abc123");
		type(register, R.id.edit_register_confirm_new_login_password, "abc123");
		click(register, R.id.cb_permit_personal);
		click(register, R.id.txt_quick_phone_register);
		assertTrue(loggedIn());
		// Registration starts two activities, the profile editor and then home; each
		// getNextStartedActivity call takes the next one in that order.
		Intent profileIntent = shadowOf(register).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		Activity profile = AppHost.launch(profileIntent);
		assertTrue(profile instanceof EditMessageActivity);
		assertEquals("完善资料", profile.getActionBar().getTitle().toString());

		click(profile, R.id.layout_edit_name);
		// Peeked, not taken, so AppHost.next still finds it; receiveResult below needs this same
		// intent.
		Intent nameIntent = shadowOf(profile).peekNextStartedActivity();
		Activity name = AppHost.next(profile);
		assertTrue(name instanceof EditActivity);
		type(name, R.id.edittext_inputValue, "新人甲");
		shadowOf(name).clickMenuItem(R.id.btn_save);
		// Robolectric does not pass results between activities by itself, so the editor's result
		// is handed to the profile screen here.
		shadowOf(profile).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		click(profile, R.id.layout_edit_sex);
		// Row 0 of the sex dialog is expected to be stored as gender 0.
		pickItem(0);
		click(profile, R.id.layout_servername_edit);
		pickItem(1);
		clickText(ShadowDialog.getLatestDialog(), "确定");
		// The server name is waited for rather than read at once; row 1 of the server list is
		// expected to be the server stored with code "2".
		assertTrue(AppHost.waitFor(() -> "电信二区".equals(((TextView) profile.findViewById(R.id.txt_server_name)).getText().toString()), 10));
		shadowOf(profile).clickMenuItem(R.id.btn_save);
		assertTrue(AppHost.waitFor(profile::isFinishing, 10));
		State.Account account = backend.state.accountByPhone(phone);
		assertEquals("新人甲", account.nickName);
		assertEquals(0, account.gender);
		assertEquals("2", account.serverCode);

		// After the reset, the nickname has to come back from the backend through a fresh login.
		AppHost.reset();
		logIn(phone, "abc123");
		assertTrue(loggedIn());
		assertEquals("新人甲", AppState.getInstance().getUserProfile().getNickName());
	}

	@Test
	public void resetForgottenPasswordBySms() throws Exception {
		String phone = "13800000002";
		account(phone, "old123");
		Activity login = openLogin();
		click(login, R.id.txt_forget_password);
		Activity forget = AppHost.next(login);
		assertTrue(forget instanceof ForgetPasswordActivity);
		type(forget, R.id.edit_forget_input_phone_number, phone);
		click(forget, R.id.txt_get_identifying_code);
		assertToast("验证码已发送，请注意查收");
		type(forget, R.id.edit_forget_input_identifying_code, backend.smsCode(phone));
		type(forget, R.id.edit_forget_new_login_password, "new456");
		type(forget, R.id.edit_forget_confirm_new_login_password, "new456");
		click(forget, R.id.edit_quick_found);
		assertTrue(loggedIn());
		assertEquals("new456", backend.state.accountByPhone(phone).password);
		// The reset screen hands the new password back in its result under "password".
		assertEquals("new456", shadowOf(forget).getResultIntent().getStringExtra("password"));

		AppHost.reset();
		// The old password must now be refused and leave AppState logged out.
		logIn(phone, "old123");
		assertToast("密码错误");
		assertFalse(AppState.getInstance().isLoggedIn());
		logIn(phone, "new456");
		assertTrue(loggedIn());
	}

	@Test
	public void changePasswordFromLoginScreen() throws Exception {
		String phone = "13800000003";
		account(phone, "old123");
		Activity login = openLogin();
		click(login, R.id.txt_modify_password);
		Activity modify = AppHost.next(login);
		assertTrue(modify instanceof ModifyPasswordActivity);
		type(modify, R.id.edit_login_account, phone);
		type(modify, R.id.edit_login_password, "old123");
		type(modify, R.id.edit_new_login_password, "new456");
		type(modify, R.id.edit_confirm_new_login_password, "new456");
		click(modify, R.id.txt_confirm_modify);
		assertTrue(loggedIn());
		assertEquals("new456", backend.state.accountByPhone(phone).password);
		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
		// Opened from the login screen, success finishes it with RESULT_OK.
		assertTrue(modify.isFinishing());
	}

	@Test
	public void changePasswordFromMeTab() throws Exception {
		String phone = "13800000004";
		account(phone, "old123");
		Activity login = logIn(phone, "old123");
		assertTrue(loggedIn());
		Activity home = AppHost.next(login);
		assertTrue(home instanceof HomeActivity);
		click(home, R.id.layout_tab_me);
		shadowOf(home).clickMenuItem(R.id.btn_more);
		// The more menu is a popup window; its ListView is searched for in the popup's content
		// view.
		ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class, null);
		// getView builds the row view for position 1, the row this test expects to open the
		// password change.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		Activity modify = AppHost.next(home);
		assertTrue(modify instanceof ModifyPasswordActivity);
		// Opened from the me tab, the account field is hidden and the logged-in account is the one
		// changed.
		assertEquals(View.GONE, modify.findViewById(R.id.layout_login_account).getVisibility());
		type(modify, R.id.edit_login_password, "old123");
		type(modify, R.id.edit_new_login_password, "new456");
		type(modify, R.id.edit_confirm_new_login_password, "new456");
		click(modify, R.id.txt_confirm_modify);
		assertToast("修改密码成功!");
		assertTrue(modify.isFinishing());
		assertEquals("new456", backend.state.accountByPhone(phone).password);
	}

	@Test
	public void authoriseCallingGameAfterLoggingIn() throws Exception {
		String phone = "13800000005";
		account(phone, "abc123");
		Activity auth = AppHost.launch(sdkIntent(State.GAME_SIGN));
		// With no login, the authorisation screen starts the login screen for a result; the wait
		// allows for that happening after launch.
		assertTrue(AppHost.waitFor(() -> shadowOf(auth).peekNextStartedActivityForResult() != null, 10));
		Intent loginIntent = shadowOf(auth).getNextStartedActivityForResult().intent;
		assertTrue(loginIntent.getBooleanExtra("from_sdk", false));
		Activity login = AppHost.launch(loginIntent);
		type(login, R.id.edit_login_account, phone);
		type(login, R.id.edit_login_password, "abc123");
		click(login, R.id.txt_login);
		assertTrue(AppHost.waitFor(login::isFinishing, 30));
		// The login's result is handed back to the authorisation screen, as Robolectric does not
		// do it.
		shadowOf(auth).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(AppHost.waitFor(() -> dialogShows("绑定成功!"), 10));
		// The nickname account() gave this phone.
		assertEquals("玩家0005", ((TextView) auth.findViewById(R.id.txt_nickName)).getText().toString());
		State.Account account = backend.state.accountByPhone(phone);
		// Role 101 is the roleId extra that sdkIntent sets.
		assertEquals(101, account.roles.get(0).optLong("roleId"));
		clickText(ShadowDialog.getLatestDialog(), "返回测试游戏");
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		// The game gets the account's uid as a string under "jalviroId".
		assertEquals(String.valueOf(account.uid), shadowOf(auth).getResultIntent().getStringExtra("jalviroId"));
		assertTrue(auth.isFinishing());
	}

	@Test
	public void codeButtonRefusesARegisteredPhoneAndCountsDownSixtySeconds() throws Exception {
		account("13800000011", "abc123");
		Activity register = openFromLogin(R.id.txt_phone_register);
		TextView codeButton = register.findViewById(R.id.txt_register_get_identifying_code);
		type(register, R.id.edit_register_input_phone_number, "13800000011");
		click(register, R.id.txt_register_get_identifying_code);
		assertToast("手机已注册");
		// A refused phone leaves the button as it was: its normal text and tappable.
		assertEquals("获取验证码", codeButton.getText().toString());
		assertTrue(codeButton.isClickable());

		type(register, R.id.edit_register_input_phone_number, "13800000012");
		click(register, R.id.txt_register_get_identifying_code);
		assertToast("验证码已发送，请注意查收");
		// 58 seconds in, the countdown still runs; 2 more seconds reach 60 and the button is
		// restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
		assertFalse(codeButton.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("获取验证码", codeButton.getText().toString());
		assertTrue(codeButton.isClickable());
	}

	@Test
	public void registrationRefusals() throws Exception {
		String phone = "13800000013";
		Activity register = openFromLogin(R.id.txt_phone_register);
		type(register, R.id.edit_register_input_phone_number, phone);
		click(register, R.id.txt_register_get_identifying_code);
		assertToast("验证码已发送，请注意查收");
		// A code sure to be wrong: 111111 when the real one is 000000, otherwise 000000.
		type(register, R.id.edit_register_input_identifying_code, "000000".equals(backend.smsCode(phone)) ? "111111" : "000000");
		type(register, R.id.edit_register_new_login_password, "abc123");
		type(register, R.id.edit_register_confirm_new_login_password, "abc123");
		click(register, R.id.txt_quick_phone_register);
		// The agreement box is still unchecked; this toast is read at once with no wait.
		assertEquals("请先阅读并同意服务协议", ShadowToast.getTextOfLatestToast());
		click(register, R.id.cb_permit_personal);
		click(register, R.id.txt_quick_phone_register);
		assertToast("验证码错误");
		// A wrong code creates no account.
		assertEquals(null, backend.state.accountByPhone(phone));
		// the phone gets registered elsewhere meanwhile
		account(phone, "other1");
		click(register, R.id.txt_quick_phone_register);
		assertToast("该手机号已注册");
		// The backend's refusal leaves the other registration's password in place.
		assertEquals("other1", backend.state.accountByPhone(phone).password);
	}

	@Test
	public void resetRefusals() throws Exception {
		String phone = "13800000014";
		Activity forget = openFromLogin(R.id.txt_forget_password);
		type(forget, R.id.edit_forget_input_phone_number, phone);
		click(forget, R.id.txt_get_identifying_code);
		assertToast("手机未注册");
		// An unregistered phone gets no code, and the button stays tappable.
		assertTrue(forget.findViewById(R.id.txt_get_identifying_code).isClickable());
		account(phone, "old123");
		click(forget, R.id.txt_get_identifying_code);
		assertToast("验证码已发送，请注意查收");
		type(forget, R.id.edit_forget_input_identifying_code, "000000".equals(backend.smsCode(phone)) ? "111111" : "000000");
		type(forget, R.id.edit_forget_new_login_password, "new456");
		type(forget, R.id.edit_forget_confirm_new_login_password, "new456");
		click(forget, R.id.edit_quick_found);
		assertToast("找回密码失败!\n验证码错误");
		// The wrong code leaves the old password unchanged.
		assertEquals("old123", backend.state.accountByPhone(phone).password);
	}

	@Test
	public void changePasswordRefusals() throws Exception {
		String phone = "13800000015";
		account(phone, "old123");
		Activity modify = openFromLogin(R.id.txt_modify_password);
		// A phone with no account is refused.
		type(modify, R.id.edit_login_account, "13800000016");
		type(modify, R.id.edit_login_password, "old123");
		type(modify, R.id.edit_new_login_password, "new456");
		type(modify, R.id.edit_confirm_new_login_password, "new456");
		click(modify, R.id.txt_confirm_modify);
		assertToast("请输入正确的手机号");
		type(modify, R.id.edit_login_account, phone);
		// The right phone with a wrong old password is refused.
		type(modify, R.id.edit_login_password, "bad123");
		click(modify, R.id.txt_confirm_modify);
		assertToast("原密码错误");

		logIn(phone, "old123");
		assertTrue(loggedIn());
		// what the me tab's menu starts
		Activity me = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class).putExtra("type", "type_me"));
		type(me, R.id.edit_login_password, "bad123");
		type(me, R.id.edit_new_login_password, "new456");
		type(me, R.id.edit_confirm_new_login_password, "new456");
		click(me, R.id.txt_confirm_modify);
		// The me-tab path shows its own message and the screen stays open.
		assertToast("原密码错误!");
		assertFalse(me.isFinishing());
		assertEquals("old123", backend.state.accountByPhone(phone).password);
	}

	@Test
	public void authorisationRefusesWhatItCannotCheck() throws Exception {
		Intent incomplete = sdkIntent(State.GAME_SIGN);
		incomplete.removeExtra("roleId");
		Activity auth = AppHost.launch(incomplete);
		// Without roleId the screen finishes during launch, with no wait, and its result carries
		// type -6.
		assertEquals(-6, shadowOf(auth).getResultIntent().getIntExtra("type", 0));
		assertTrue(auth.isFinishing());

		// A sign the backend does not know gives a failure dialog and, once that is dismissed,
		// result type -4.
		Activity unknown = AppHost.launch(sdkIntent("0123456789abcdef0123456789abcdef"));
		assertTrue(AppHost.waitFor(() -> dialogShows("获取游戏数据签名失败"), 10));
		clickText(ShadowDialog.getLatestDialog(), "返回测试游戏");
		assertEquals(-4, shadowOf(unknown).getResultIntent().getIntExtra("type", 0));

		Activity backedOut = AppHost.launch(sdkIntent(State.GAME_SIGN));
		assertTrue(AppHost.waitFor(() -> shadowOf(backedOut).peekNextStartedActivityForResult() != null, 10));
		// Cancelling the login gives result type -1 and finishes the screen.
		shadowOf(backedOut).receiveResult(shadowOf(backedOut).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(-1, shadowOf(backedOut).getResultIntent().getIntExtra("type", 0));
		assertTrue(backedOut.isFinishing());
	}

	@Test
	public void authorisationUsesTheSavedLoginAndReportsABindRefusal() throws Exception {
		String phone = "13800000017";
		account(phone, "abc123");
		Activity login = logIn(phone, "abc123");
		assertTrue(loggedIn());
		// Drains the activities login started, so later checks see none of them.
		while (shadowOf(login).getNextStartedActivityForResult() != null) {
			// the screens that login opened
		}
		// the app's process is gone; the saved login stays
		AppHost.reset();
		// roleId 999 has no role on the backend.
		Activity auth = AppHost.launch(sdkIntent(State.GAME_SIGN).putExtra("roleId", "999"));
		assertTrue(AppHost.waitFor(() -> dialogShows("游戏角色不存在"), 10));
		// No login screen was started: the saved login was used.
		assertEquals(null, shadowOf(auth).peekNextStartedActivityForResult());
		assertEquals("玩家0017", ((TextView) auth.findViewById(R.id.txt_nickName)).getText().toString());
		clickText(ShadowDialog.getLatestDialog(), "返回测试游戏");
		assertTrue(auth.isFinishing());
		// Dismissing the refusal finishes the screen with RESULT_CANCELED, and no role is bound.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
		assertTrue(backend.state.accountByPhone(phone).roles.isEmpty());
	}

	/**
	 * The extras an SDK caller sends; tests change the sign or remove or replace roleId to provoke
	 * refusals.
	 */
	private static Intent sdkIntent(String sign) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class);
		intent.putExtra("sdk_packageName", "com.example.game");
		intent.putExtra("sdk_sign", sign);
		intent.putExtra("sdk_versionCode", 3);
		intent.putExtra("sdk_applicationName", "测试游戏");
		intent.putExtra("sdk_versionName", "1.2");
		intent.putExtra("gameId", "53");
		intent.putExtra("serverId", "1");
		intent.putExtra("roleId", "101");
		return intent;
	}

	/** An account registered earlier, through the backend's own paths. */
	private void account(String phone, String password) throws Exception {
		// The nickname keeps the last four digits: 13800000005 gives "0005", so the account is
		// called 玩家0005, as the authorisation tests check.
		AppHost.register(phone, password);
		// the profile was completed then
		backend.state.accountByPhone(phone).nickName = "玩家" + phone.substring(7);
	}

	/**
	 * Opens the login screen, taps the given link and returns the screen that link started.
	 */
	private static Activity openFromLogin(int link) throws Exception {
		Activity login = openLogin();
		click(login, link);
		return AppHost.next(login);
	}

	private static Activity openLogin() throws Exception {
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	/**
	 * Only taps login; callers check the outcome with loggedIn or assertToast.
	 */
	private static Activity logIn(String account, String password) throws Exception {
		Activity login = openLogin();
		type(login, R.id.edit_login_account, account);
		type(login, R.id.edit_login_password, password);
		click(login, R.id.txt_login);
		return login;
	}

	private static void assertToast(String text) throws Exception {
		// The wait's result is ignored, so a timeout fails on assertEquals, which shows the toast
		// actually seen.
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The login has run to its end: the app says so. */
	private static boolean loggedIn() throws Exception {
		// Login gets a limit of 30, above the 10 used by the other waits.
		return AppHost.waitFor(() -> "登录成功!".equals(ShadowToast.getTextOfLatestToast()), 30);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Running the main looper until idle lets the work posted by the click finish before the
		// test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row at the position in the list of the dialog on top. */
	private static void pickItem(int position) {
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickText(Dialog dialog, String text) {
		// Taps the first TextView in the dialog whose text equals the given text.
		find(dialog.getWindow().getDecorView(), TextView.class, text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// True only while the latest dialog is showing and holds a TextView with exactly this
		// text.
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), TextView.class, text) != null;
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		// Depth-first: the view itself, then each child in order, and the first match wins; a
		// given text is read as a TextView's, so it fits only TextView types.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
