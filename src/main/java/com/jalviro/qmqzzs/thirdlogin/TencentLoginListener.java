/*
 * Turns Tencent's login response into an Account for a LoginCallback. A null or empty JSON
 * response fails at once. Otherwise ThirdTencent.parseLoginResult builds the account and saves it,
 * and a null account also reports failure. SDK errors pass on code and message joined by commas,
 * and cancel passes straight through.
 */
package com.jalviro.qmqzzs.thirdlogin;

import com.jalviro.qmqzzs.thirdlogin.callback.LoginCallback;
import com.jalviro.qmqzzs.thirdlogin.model.Account;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 登录监听
 */
class TencentLoginListener implements IUiListener {

    final LoginCallback callback;
    final ThirdTencent tencent;

    TencentLoginListener(ThirdTencent tencent, LoginCallback loginCallback) {
        this.tencent = tencent;
        this.callback = loginCallback;
    }

    @Override
    public void onComplete(Object loginResult) {
        if (loginResult == null) {
            callback.onFailure("返回为空,登录失败!");
            return;
        }
        // Assumes the SDK hands back a JSONObject; any other type throws ClassCastException here.
        final JSONObject loginResult2 = (JSONObject) loginResult;
        if (loginResult2.length() == 0) {
            callback.onFailure("返回为空,登录失败！");
            return;
        }
        final Account account = tencent.parseLoginResult(loginResult2);
        if (account != null) {
            callback.onSuccess(account);
        } else {
            callback.onFailure("登录失败");
        }
    }

    @Override
    public void onError(UiError e) {
        callback.onFailure(e.errorCode + "," + e.errorMessage + ",登录失败！");
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

}
