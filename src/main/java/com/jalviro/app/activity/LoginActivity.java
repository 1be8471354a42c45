/*
 * Signs the user in with an account and password or through a third-party login, then hands the
 * server's AccountInfo to LoginThread. Both routes end in the same onSuccess(AccountInfo), and a
 * null password marks the third-party route so that no credentials are saved. The register,
 * forgot-password and modify-password screens are started with request code 103. When one returns
 * RESULT_OK, this screen either finishes with RESULT_OK (opened with from_sdk) or fills the form
 * with the returned account and password. The account store is opened in onCreate and closed in
 * onDestroy.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.database.UserDataDao;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.session.LoginThread;
import com.jalviro.qmqzzs.thirdlogin.BaseThird;
import com.jalviro.qmqzzs.thirdlogin.ThirdFactory;
import com.jalviro.qmqzzs.thirdlogin.ThirdType;
import com.jalviro.qmqzzs.thirdlogin.callback.LoginCallback;
import com.jalviro.qmqzzs.thirdlogin.model.Account;
import com.jalviro.qmqzzs.widget.DropdownPopupWindow;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

import java.util.ArrayList;

/**
 * 登录：手机号+密码登录，已保存账号下拉选择，注册、找回和修改密码，第三方登录。
 * "from_sdk"为true时由游戏授权打开，登录成功后返回RESULT_OK。
 */
public class LoginActivity extends GestureBackActivity implements View.OnClickListener,
        ApiRequest.ApiCallback<AccountInfo>, LoginCallback {

    /**
     * onCreate gives each id here this activity as its click listener, so a new clickable view
     * needs its id added here and a matching case in onClick.
     */
    private static final int[] clickIds = {R.id.img_account_dropdown, R.id.txt_login, R.id.txt_phone_register,
            R.id.txt_forget_password, R.id.txt_modify_password, R.id.img_login_qq, R.id.img_login_sina};

    private EditText accountEdit;
    private EditText passwordEdit;
    private ProgressDialogWrapper progressDialog;
    private UserDataDao accountStore;
    private boolean fromSdk;
    private String account;
    /**
     * Holds the last submitted password; onSuccess(Account) sets it to null, which is how
     * onSuccess(AccountInfo) tells a third-party login from a password login.
     */
    private String password;
    /**
     * Kept so onActivityResult can pass results on to the third-party handler and the server call
     * can send the type's key.
     */
    private BaseThird third;
    private ThirdType thirdType;

    /**
     * Both fields are trimmed, so input of only spaces counts as empty and gets a toast with no
     * request sent; onFailure dismisses the progress dialog, and on success the dialog is passed
     * to LoginThread.
     */
    private void login() {
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.phone_empty);
        } else if (TextUtils.isEmpty(password)) {
            showToast(R.string.password_empty);
        } else {
            progressDialog.setMessage(R.string.progress);
            progressDialog.show();
            ApiRequest.login(this, account, password, this, true);
        }
    }

    /**
     * Request code 103 is the one onActivityResult checks; from_sdk is passed on to the child
     * screen.
     */
    private void openForResult(Class activityClass, String type) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("from_sdk", fromSdk);
        if (type != null) {
            intent.putExtra("type", type);
        }
        startActivityForResult(intent, 103);
    }

    private void loginWithThird(ThirdType type) {
        thirdType = type;
        // When the factory returns null nothing is started, though thirdType is still recorded.
        third = ThirdFactory.createThird2(this, type);
        if (third != null) {
            third.login(this);
        }
    }

    /**
     * Called for both the password login and the third-party server login; only the password route
     * saves the account locally and overrides the returned account name.
     */
    @Override
    public void onSuccess(AccountInfo accountInfo) {
        // 第三方登录没有密码，账号用服务端返回的
        if (password != null) {
            accountStore.saveUser(account, password);
            accountInfo.setAccount(account);
        }
        // Notices are loaded only for the normal app flow; when opened from the SDK, the
        // LoginResultListener callback is attached instead.
        new LoginThread(this, accountInfo, progressDialog).setLoadNotices(!fromSdk)
                .setCallback(fromSdk ? new LoginResultListener(this) : null).start();
    }

    @Override
    public void onFailure(int code, String msg, ApiResponse response, Throwable error) {
        progressDialog.dismiss();
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.login_failed) : msg);
    }

    /**
     * 第三方授权成功，用授权账户登录论坛（首次登录时服务端为其创建论坛账号）
     */
    @Override
    public void onSuccess(Account account) {
        // Cleared before the request so the shared onSuccess skips saving credentials.
        password = null;
        progressDialog.setMessage(R.string.progress);
        progressDialog.show();
        ApiRequest.thirdLogin(this, thirdType.getKey(), account.getUid(), account.getToken(), this, true);
    }

    /**
     * The progress dialog is not shown yet at this stage, so there is nothing to dismiss here.
     */
    @Override
    public void onFailure(String message) {
        showToast(TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message);
    }

    @Override
    public void onCancel() {
        showToast(R.string.third_login_cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_account_dropdown:
                // The popup opens only when saved accounts exist, and it is made as wide as the
                // account row it hangs from.
                ArrayList users = accountStore.getAllUsers();
                if (!users.isEmpty()) {
                    View anchor = findViewById(R.id.layout_login_account);
                    new DropdownPopupWindow(this, accountStore, accountEdit, passwordEdit, anchor.getWidth(), users)
                            .showAsDropDown(anchor);
                }
                break;
            case R.id.txt_login:
                login();
                break;
            case R.id.txt_phone_register:
                openForResult(PhoneRegisterActivity.class, null);
                break;
            case R.id.txt_forget_password:
                openForResult(ForgetPasswordActivity.class, null);
                break;
            case R.id.txt_modify_password:
                openForResult(ModifyPasswordActivity.class, "type_login");
                break;
            case R.id.img_login_qq:
                loginWithThird(ThirdType.TENCENT);
                break;
            case R.id.img_login_sina:
                loginWithThird(ThirdType.SINA);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the third-party handler first, before the request-code 103 check
        // below.
        if (third != null) {
            third.onActivityResult(requestCode, resultCode, data);
        }
        // 注册、找回或修改密码成功
        if (requestCode == 103 && resultCode == RESULT_OK) {
            if (fromSdk) {
                setResult(RESULT_OK);
                finish();
            } else if (data != null) {
                accountEdit.setText(data.getStringExtra("account"));
                passwordEdit.setText(data.getStringExtra("password"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fromSdk = getIntent().getBooleanExtra("from_sdk", false);
        accountEdit = (EditText) findViewById(R.id.edit_login_account);
        passwordEdit = (EditText) findViewById(R.id.edit_login_password);
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        // The third-party login row is hidden when the app config turns it off.
        if (!AppState.getInstance().loadAppConfig().getLoginConfig().isThirdPartyLogin()) {
            findViewById(R.id.layout_third_login).setVisibility(View.GONE);
        }
        accountStore = new UserDataDao(this);
        progressDialog = new ProgressDialogWrapper(this);
        // Not cancelable, so the user can't dismiss it while a login request is running.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        accountStore.close();
    }
}
