/*
 * Resets a forgotten password by phone number. The user requests an SMS code, which starts a
 * 60-second countdown that disables the send button, then submits the code with a new password
 * typed twice. A successful reset stores the credentials locally, returns account and password to
 * the caller as the activity result, and logs in through LoginThread. When started with the
 * "from_sdk" extra, notices are not loaded after login and a finish listener is passed as the
 * login callback.
 */
package com.jalviro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

public class ForgetPasswordActivity extends GestureBackActivity implements View.OnClickListener, ApiRequest.ApiCallback {

    TextView sendCodeButton;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView quickFoundButton;
    /**
     * Counts 60 seconds in 1-second ticks. onDestroy cancels it so no tick touches the button
     * after the activity is gone.
     */
    CodeCountdown countdown;
    private String phoneNumber;
    private String verifyCode;
    private String password;
    /**
     * Local account store; onDestroy closes it.
     */
    private UserDataDao accountStore;
    private ProgressDialogWrapper loadingDialog;
    /**
     * Set from the "from_sdk" extra. It turns off notice loading after login and adds
     * ForgetPasswordFinishListener as the login callback.
     */
    private boolean fromSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_password);

        initViews();

        countdown = new CodeCountdown(60 * 1000, 1 * 1000);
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
        if (countdown != null) {
            countdown.cancel();
        }
        if (accountStore != null) {
            accountStore.close();
        }
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.edit_forget_input_phone_number);
        sendCodeButton = (TextView) findViewById(R.id.txt_get_identifying_code);
        codeInput = (EditText) findViewById(R.id.edit_forget_input_identifying_code);
        newPasswordInput = (EditText) findViewById(R.id.edit_forget_new_login_password);
        confirmPasswordInput = (EditText) findViewById(R.id.edit_forget_confirm_new_login_password);
        quickFoundButton = (TextView) findViewById(R.id.edit_quick_found);
        TextView txtMailbox = (TextView) findViewById(R.id.txt_mailbox);
        txtMailbox.setText("客服邮箱：" + activity.getString(R.string.customer_service_mailbox));
        sendCodeButton.setOnClickListener(this);
        quickFoundButton.setOnClickListener(this);
    }

    private void submitReset() {

        if (!SystemUtils.isNetworkAvailable(activity)) {
            showToast(getString(R.string.network_connection_fails));
            return;
        }

        if (validateInputs()) {
            loadingDialog.setMessage(R.string.progress);
            loadingDialog.show();

            RequestParams params = new RequestParams();
            // The phone number and password are sent Base64 encoded with flag 0 (Base64.DEFAULT);
            // the verification code is sent as plain text.
            params.put("phone", Base64.encodeToString(phoneNumber.getBytes(), 0));
            params.put("verifyCode", verifyCode);
            params.put("password", Base64.encodeToString(password.getBytes(), 0));
            params.put("device_token", UmengHelper.getPushToken(this));
            params.put("platform", Platform.ANDROID.getCode());
            params.put("version", AppState.getInstance().getVersionName());
            ApiRequest.request(this, AccountInfo.class, "http://service.example/appservice/user/reset_passwd", params,
                    true, this, true);
        }
    }

    /**
     * Reads and trims every field into the member fields used by submitReset, checking them in
     * order and stopping at the first failure with its own toast. The password must be 6 to 18
     * ASCII letters or digits. For example, "abc12" gets the too-short message, "abc_123" the rule
     * message, and a 19-character password also gets the rule message.
     */
    private boolean validateInputs() {
        phoneNumber = (phoneInput.getText().toString().trim());
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(activity.getString(R.string.phone_empty));
            return false;
        }

        verifyCode = (codeInput.getText().toString().trim());
        password = (newPasswordInput.getText().toString().trim());
        String rePassword = (confirmPasswordInput.getText().toString().trim());

        if (TextUtils.isEmpty(verifyCode)) {
            showToast(activity.getString(R.string.code_empty));
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            showToast(activity.getString(R.string.password_empty));
            return false;
        }
        if (password.length() < 6) {
            showToast(activity.getString(R.string.password_too_short));
            return false;
        }
        if (!password.matches("^[a-zA-Z0-9]{6,18}+$")) {
            showToast(activity.getString(R.string.password_rule));
            return false;
        }

        if (TextUtils.isEmpty(rePassword)) {
            showToast(activity.getString(R.string.password_empty_confirm));
            return false;
        }
        if (!password.equals(rePassword)) {
            showToast(activity.getString(R.string.password_match));
            return false;
        }
        return true;

    }

    @Override
    public void onFailure(int statusCode, String message, ApiResponse response, Throwable e) {
        loadingDialog.dismiss();
        // Appends the server's message on a new line when one is present; otherwise only the
        // generic failure text is shown.
        showToast(getString(R.string.quick_found_failed) + (TextUtils.isEmpty(message) ? "" : "\n" + message));
    }

    public void onResetSuccess(AccountInfo info) {
        // The account is saved locally with the new password before login, and the same phone and
        // password are placed in the result intent so the calling screen can fill its login form.
        accountStore.saveUser(phoneNumber, password);
        info.setAccount(phoneNumber);

        Intent intent = new Intent();
        intent.putExtra("account", phoneNumber);
        intent.putExtra("password", password);
        setResult(Activity.RESULT_OK, intent);

        // LoginThread receives the loading dialog, which is still showing from submitReset.
        new LoginThread(this, info, loadingDialog).setLoadNotices(!fromSdk)
                .setCallback(fromSdk ? new ForgetPasswordFinishListener(this) : null).start();
    }

    @Override
    public void onSuccess(BaseModel model) {
        onResetSuccess((AccountInfo) model);
    }

    class CodeCountdown extends CountDownTimer {

        public CodeCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            sendCodeButton.setText(activity.getString(R.string.get_identifying_code));
            sendCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setClickable(false);
            // Shows the whole seconds left, using integer division; for example, 42800 ms
            // remaining displays "42秒后操作".
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒后操作");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SystemUtils.hideKeyboard(activity);
    }

    @Override
    public void onClick(View v) {

        // The two checks are independent ifs compared by view identity, so each click runs at most
        // the branch for the button that was clicked.
        if (v == sendCodeButton) {
            if (!SystemUtils.isNetworkAvailable(activity)) {
                showToast(getString(R.string.network_connection_fails));
                return;
            }
            phoneNumber = phoneInput.getText().toString().trim();

            if (TextUtils.isEmpty(phoneNumber)) {
                showToast(activity.getString(R.string.phone_empty));
                return;
            }
            UmengHelper.onEvent(this, "Verification");
            // The countdown starts before the request is sent, so the button is locked at once
            // even if the request later fails. A number that fails the configured pattern gets a
            // toast and no request.
            if (StringUtils.matchesConfigRegex(phoneNumber)) {

                countdown.start();
                RequestParams params = new RequestParams();

                params.put("phone", phoneNumber);
                params.put("type", "2");// 找回密码
                ApiRequest.request(this, ApiResponse.class, "http://service.example/appservice/get_phone_verifycode",
                        params, true, new ForgetPasswordCodeCallback(this), true);
            } else {
                showToast(activity.getString(R.string.input_phone_correct));
            }

        }
        if (v == quickFoundButton) {
            submitReset();
        }

    }
}
