/*
 * Lets a user change their password, either for the signed-in account or from the login flow,
 * depending on the "type" extra. onCreate reads the extras, binds the views and creates the
 * account store and a non-cancelable progress dialog. Tapping confirm checks the network, and
 * validateInputs reads and checks the fields into the phone and password members. The request then
 * goes out, and onSuccess2 or onFailure finish the flow. The phone and newPassword values stored
 * during validation are read again in onModifySuccess, so validation must run before any request
 * is sent.
 */
package com.jalviro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.database.UserDataDao;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.session.LoginThread;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

public class ModifyPasswordActivity extends GestureBackActivity implements View.OnClickListener, ApiRequest.ApiCallback {
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private LinearLayout accountLayout;
    private TextView confirmButton;

    /**
     * Checked only against the literals "type_me" and "type_login". Any other value shows the
     * account field but, on success, takes the same session-update path as "type_me".
     */
    private String type;
    /**
     * Read from the "from_sdk" extra and used only on the "type_login" success path.
     */
    private boolean fromSdk;

    private ProgressDialogWrapper progressDialog;
    private UserDataDao accountStore;

    /**
     * Filled by validateInputs and kept for onModifySuccess, which saves phone and newPassword
     * after the server accepts the change.
     */
    private String phone, oldPassword, newPassword, confirmPassword;

    /**
     * Binds the input views and hides the account row in "type_me" mode. It reads type, so it must
     * run after onCreate has set it.
     */
    private void unregisterListeners() {
        accountLayout = (LinearLayout) findViewById(R.id.layout_login_account);
        accountEdit = (EditText) findViewById(R.id.edit_login_account);
        if (type.equals("type_me")) {
            accountLayout.setVisibility(View.GONE);
        } else {
            accountLayout.setVisibility(View.VISIBLE);
        }

        passwordEdit = (EditText) findViewById(R.id.edit_login_password);
        newPasswordEdit = (EditText) findViewById(R.id.edit_new_login_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.edit_confirm_new_login_password);
        confirmButton = (TextView) findViewById(R.id.txt_confirm_modify);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Does nothing but show a toast when offline or when validation fails. Otherwise it shows the
     * progress dialog, which stays up until onFailure or onModifySuccess.
     */
    private void requestModifyPassword() {
        if (!SystemUtils.isNetworkAvailable((Context) activity)) {
            showToast(getString(R.string.network_connection_fails));
        } else if (validateInputs()) {
            progressDialog.setMessage(R.string.progress);
            progressDialog.show();

            RequestParams params = new RequestParams();
            // With Base64.DEFAULT, each encoded value carries line breaks and a trailing newline.
            params.put("phone", Base64.encodeToString(phone.getBytes(), Base64.DEFAULT));
            params.put("oldPassword", Base64.encodeToString(oldPassword.getBytes(), Base64.DEFAULT));
            params.put("newPassword", Base64.encodeToString(newPassword.getBytes(), Base64.DEFAULT));
            params.put("device_token", UmengHelper.getPushToken(this));
            params.put("platform", Platform.ANDROID.getCode());
            params.put("version", AppState.getInstance().getVersionName());

            // Results come back through this activity's ApiCallback methods, onSuccess2 or
            // onFailure.
            ApiRequest.request(this, AccountInfo.class,
                    "http://service.example/appservice/user/modify_passwd", params,
                    true, this, true);
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure shows a toast. The members are
     * overwritten on every call, even when a check fails.
     */
    private boolean validateInputs() {
        boolean check = false;
        if (type.equals("type_me")) {
            phone = AppState.getInstance().getUserInfo().getAccount().trim();
        } else {
            phone = accountEdit.getText().toString().trim();
        }

        oldPassword = passwordEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) { // 验证手机号
            showToast(activity.getString(R.string.phone_empty));
        } else if (!StringUtils.matchesConfigRegex(phone)) {
            showToast(activity.getString(R.string.input_phone_correct));
        } else if (TextUtils.isEmpty(oldPassword)) { // 验证原密码
            showToast(activity.getString(R.string.input_old_password));
        } else if (!oldPassword.matches("^[a-zA-Z0-9]{6,18}+$")) { // 验证密码是否正确
            if (type.equals("type_me")) {
                showToast(activity.getString(R.string.olde_password_err));
            } else {
                showToast(activity.getString(R.string.old_password_rule));
            }
        } else if (TextUtils.isEmpty(newPassword)) { // 验证新密码
            showToast(activity.getString(R.string.password_empty));
        } else if (newPassword.length() < 6) {
            showToast(activity.getString(R.string.password_too_short));
        } else if (!newPassword.matches("^[a-zA-Z0-9]{6,18}+$")) {
            showToast(activity.getString(R.string.password_rule));
        } else if (TextUtils.isEmpty(confirmPassword)) {
            showToast(activity.getString(R.string.password_empty_confirm));
        } else if (!newPassword.equals(confirmPassword)) {
            showToast(activity.getString(R.string.password_match));
        } else {
            check = true;
        }
        return check;
    }

    @Override
    public void onFailure(int code, String msg, ApiResponse errorResponse, Throwable error) {
        progressDialog.dismiss();
        if (type.equals("type_me")) {
            showToast(getString(R.string.olde_password_err));
        } else {
            if (!TextUtils.isEmpty(msg)) {
                if (msg.equals("手机未注册")) {
                    showToast(getString(R.string.check_phone));
                } else {
                    showToast(TextUtils.isEmpty(msg) ? getString(R.string.revise_password_failed) : msg);
                }
            } else {
                showToast(getString(R.string.revise_password_failed));
            }
        }

    }

    public void onModifySuccess(AccountInfo accountInfo) {
        // The new credentials are stored before branching, so both paths keep them.
        accountStore.saveUser(phone, newPassword);
        accountInfo.setAccount(phone);
        if (type.equals("type_login")) {
            Intent intent = new Intent();
            intent.putExtra("account", phone);
            intent.putExtra("password", newPassword);
            setResult(RESULT_OK, intent);
            // The dialog is handed to the login thread and left showing. Notices are loaded only
            // outside the SDK flow, and a result listener is attached only inside it.
            new LoginThread(this, accountInfo, progressDialog).setLoadNotices(!fromSdk)
                    .setCallback(
                            fromSdk ? new ModifyPasswordResultListener(ModifyPasswordActivity.this) : null)
                    .start();
        } else {
            // Any type other than "type_login" replaces the session's user with the returned
            // account, then closes the screen.
            AppState.getInstance().setUserInfo(accountInfo);
            progressDialog.dismiss(); // dismiss modify dialog.
            showToast(activity.getString(R.string.revise_password_success));
            onBackPressed();
        }
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        onModifySuccess((AccountInfo) baseModel);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SystemUtils.hideKeyboard(activity);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            requestModifyPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            // A missing "type" extra falls back to "type_me", the mode that hides the account
            // field.
            if (type == null) {
                type = "type_me";
            }
            fromSdk = intent.getBooleanExtra("from_sdk", false);
        }

        unregisterListeners();
        accountStore = new UserDataDao(this);
        progressDialog = new ProgressDialogWrapper(this);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked so onDestroy is safe even if onCreate stopped before the store was created.
        if (accountStore != null) {
            accountStore.close();
        }
    }
}
