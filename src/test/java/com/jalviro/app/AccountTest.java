package com.jalviro.app;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jalviro.app.activity.EditActivity;
import com.jalviro.app.activity.EditMessageActivity;
import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.LoginActivity;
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
		assertTrue(AppHost.waitFor(() -> backend.smsCode(phone) != null, 10));
		TextView codeButton = register.findViewById(R.id.txt_register_get_identifying_code);
		assertTrue(codeButton.getText().toString().matches("(60|59)秒后操作"));
		assertFalse(codeButton.isClickable());
		type(register, R.id.edit_register_input_identifying_code, backend.smsCode(phone));
		type(register, R.id.edit_register_new_login_password, "abc123");
		type(register, R.id.edit_register_confirm_new_login_password, "abc123");
		click(register, R.id.cb_permit_personal);
		click(register, R.id.txt_quick_phone_register);
		assertTrue(AppHost.waitFor(() -> "登录成功!".equals(ShadowToast.getTextOfLatestToast()), 30));
		Intent profileIntent = shadowOf(register).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		Activity profile = AppHost.launch(profileIntent);
		assertTrue(profile instanceof EditMessageActivity);
		assertEquals("完善资料", profile.getActionBar().getTitle().toString());

		click(profile, R.id.layout_edit_name);
		Intent nameIntent = shadowOf(profile).peekNextStartedActivity();
		Activity name = AppHost.next(profile);
		assertTrue(name instanceof EditActivity);
		type(name, R.id.edittext_inputValue, "新人甲");
		shadowOf(name).clickMenuItem(R.id.btn_save);
		shadowOf(profile).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		click(profile, R.id.layout_edit_sex);
		pickItem(0);
		click(profile, R.id.layout_servername_edit);
		pickItem(1);
		clickText(ShadowDialog.getLatestDialog(), "确定");
		assertTrue(AppHost.waitFor(() -> "电信二区".equals(((TextView) profile.findViewById(R.id.txt_server_name)).getText().toString()), 10));
		shadowOf(profile).clickMenuItem(R.id.btn_save);
		assertTrue(AppHost.waitFor(profile::isFinishing, 10));
		State.Account account = backend.state.accountByPhone(phone);
		assertEquals("新人甲", account.nickName);
		assertEquals(0, account.gender);
		assertEquals("2", account.serverCode);

		AppHost.reset();
		logIn(phone, "abc123");
		assertTrue(AppHost.waitFor(() -> AppState.getInstance().isLoggedIn(), 10));
		assertEquals("新人甲", AppState.getInstance().getUserProfile().getNickName());
	}

	private static Activity openLogin() throws Exception {
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	private static Activity logIn(String account, String password) throws Exception {
		Activity login = openLogin();
		type(login, R.id.edit_login_account, account);
		type(login, R.id.edit_login_password, password);
		click(login, R.id.txt_login);
		return login;
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row at the position in the list of the dialog on top. */
	private static void pickItem(int position) {
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickText(Dialog dialog, String text) {
		find(dialog.getWindow().getDecorView(), TextView.class, text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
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
