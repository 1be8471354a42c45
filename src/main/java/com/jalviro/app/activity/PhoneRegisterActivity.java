package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.database.UserDataDao;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.session.LoginThread;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.CheckBoxExp;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

/**
 * 手机号码注册界面
 */
public class PhoneRegisterActivity extends GestureBackActivity implements
		View.OnClickListener, ApiRequest.ApiCallback {
	private EditText phoneInput;

	private EditText codeInput;

	TextView getCodeButton;

	private EditText passwordInput;

	private EditText confirmPasswordInput;

	private CheckBoxExp permitCheckBox;

	private TextView permitText;

	private TextView quickRegisterButton;

	VerifyCodeTimer countdownTimer;

	private UserDataDao accountStore;

	private ProgressDialogWrapper loadingDialog;

	private String verifyCode;

	private String password;
	
	private String phone;

	private boolean fromSdk;

	private void unregisterListeners() {
		phoneInput = (EditText) findViewById(R.id.edit_register_input_phone_number);
		codeInput = (EditText) findViewById(R.id.edit_register_input_identifying_code);
		getCodeButton = (TextView) findViewById(R.id.txt_register_get_identifying_code);
		passwordInput = (EditText) findViewById(R.id.edit_register_new_login_password);
		confirmPasswordInput = (EditText) findViewById(R.id.edit_register_confirm_new_login_password);
		permitCheckBox = (CheckBoxExp) findViewById(R.id.cb_permit_personal);
		permitText = (TextView) findViewById(R.id.txt_permit_personal);
		quickRegisterButton = (TextView) findViewById(R.id.txt_quick_phone_register);
		getCodeButton.setOnClickListener(this);
		quickRegisterButton.setOnClickListener(this);
		permitText.setOnClickListener(this);
	}

	private void submitRegister() {
		if (!SystemUtils.isNetworkAvailable(activity)) {
			showToast(getString(R.string.network_connection_fails));
			return;
		}
		if (validateInput()) {
			// 显示正在登录框
			loadingDialog.setMessage(R.string.progress);
			loadingDialog.show();
			RequestParams param = new RequestParams();
			param.put("phone", Base64.encodeToString(phone.getBytes(),Base64.DEFAULT));
			param.put("verifyCode", verifyCode);
			param.put("password", Base64.encodeToString(password.getBytes(),Base64.DEFAULT));
			param.put("device_token", UmengHelper.getPushToken(PhoneRegisterActivity.this));
			param.put("platform", Platform.ANDROID.getCode());
			param.put("version", AppState.getInstance().getVersionName());
			ApiRequest.request(this, AccountInfo.class,
					"http://api.forum.example/appservice/register/phone_reg", param, true, this,true);
		}
	}

	private boolean validateInput() {
		boolean isValid = true;
		if (!permitCheckBox.isChecked()) {
			isValid = false;
			showToast(activity.getString(R.string.agree_permit));
			return isValid;
		}
		phone = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			isValid = false;
			showToast(activity.getString(R.string.phone_empty));
			return isValid;
		}
		verifyCode = codeInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		String confirmPwd = confirmPasswordInput.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			isValid = false;
			showToast(activity.getString(R.string.code_empty));
			return isValid;
		}
		
		if (verifyCode.length() != 6) {
			isValid = false;
			showToast(activity.getString(R.string.code_rule));
			return isValid;
		}
		
		if (TextUtils.isEmpty(password)) {
			isValid = false;
			showToast(activity.getString(R.string.password_empty));
			return isValid;
		}
		if (password.length() < 6) {
			isValid = false;
			showToast(activity.getString(R.string.password_too_short));
			return isValid;
		}
		if (!password.matches("^[a-zA-Z0-9]{6,18}+$")) {
			isValid = false;
			showToast(activity.getString(R.string.password_rule));
			return isValid;
		}
		
		if (TextUtils.isEmpty(confirmPwd)) {
			isValid = false;
			showToast(activity.getString(R.string.password_empty_confirm));
			return isValid;
		}
		if (!password.equals(confirmPwd)) {
			isValid = false;
			showToast(activity.getString(R.string.password_match));
			return isValid;
		}
		return isValid;
	}

	@Override
	public void onFailure(int statusCode, String message, ApiResponse response,
			Throwable error) {
		loadingDialog.dismiss();
		if (!TextUtils.isEmpty(message)) {
			if (message.equals("手机已注册"))
				showToast(getString(R.string.phone_register_already));
			else
				showToast(TextUtils.isEmpty(message) ? getString(R.string.phone_register_failed) : message);
		} else {
			showToast(getString(R.string.phone_register_failed));
		}
	}

	/**
	 * 注册成功方法
	 */
	public void onRegisterSuccess(AccountInfo account) {
		accountStore.saveUser(phone, password);
		account.setAccount(phone);
		LoginThread loginThread = new LoginThread(this,
				account, loadingDialog).setLoadNotices(!fromSdk).setCallback(
				fromSdk ? new PhoneRegisterSuccessListener(PhoneRegisterActivity.this)
						: null);
		loginThread.setNeedEditMessage(true);
		loginThread.start();
	}

	@Override
	public void onSuccess2(BaseModel result) {
		AccountInfo info = (AccountInfo) result;
		onRegisterSuccess(info);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 103) {
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UmengHelper.onEvent(this, "Sign_return");
		SystemUtils.hideKeyboard(activity);
	}

	@Override
	public void onClick(View v) {
		if (v == getCodeButton) {
			if (!SystemUtils.isNetworkAvailable(activity)) {
				showToast(getString(R.string.network_connection_fails));
				return;
			}
			phone = phoneInput.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast(activity.getString(R.string.phone_empty));
				return;
			}
			UmengHelper.onEvent(this, "Verification");
			if (StringUtils.matchesConfigRegex(phone)) {
				countdownTimer.start();
				RequestParams params = new RequestParams();
				params.put("phone", phone);
				params.put("type", "1");
				ApiRequest.request(this, ApiResponse.class,
						"http://api.forum.example/appservice/get_phone_verifycode", params, true,
						new PhoneRegisterCodeCallback(this),true);
				
			} else {
				showToast(activity.getString(R.string.input_phone_correct));
			}
		}
		if (v == permitText) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("key_url",
					"file:///android_asset/forum/terms_of_service.html");
			intent.putExtra("key_title",
					activity.getString(R.string.serve_protocol));
			intent.putExtra("key_has_menu", false);
			startActivity(intent);
		}
		if (v == quickRegisterButton) {
			UmengHelper.onEvent(this, "Sign_up_now");
			submitRegister();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_register);
		unregisterListeners();
		countdownTimer = new VerifyCodeTimer(60000L,
				1000L);

		accountStore = new UserDataDao(this);

		loadingDialog = new ProgressDialogWrapper(this);
		loadingDialog.setCancelable(false);

		Intent intent = getIntent();
		if (intent != null) {
			fromSdk = intent.getBooleanExtra("from_sdk", false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		if (accountStore != null) {
			accountStore.close();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			UmengHelper.onEvent(this, "Sign_return");
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 验证码倒计时
	 */
	class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText(activity
					.getString(R.string.get_identifying_code));
			getCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setClickable(false);
			getCodeButton.setText(millisUntilFinished / 1000 + "秒后操作");
		}

	}
}
