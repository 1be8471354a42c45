/*
 * Outcome of a third-party login: an authorized account, a failure message, or cancellation.
 */
package com.jalviro.qmqzzs.thirdlogin.callback;

import com.jalviro.qmqzzs.thirdlogin.model.Account;

/**
 * 第三方登录结果
 */
public interface LoginCallback {

	void onSuccess(Account account);

	void onFailure(String message);

	void onCancel();
}
