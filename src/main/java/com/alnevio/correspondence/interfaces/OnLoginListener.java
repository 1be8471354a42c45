package com.alnevio.correspondence.interfaces;

import ZXIN.SCLogin;

import com.alnevio.correspondence.client.type.ErrCode;

/**
 * Result of a login. kicked is set when the account was logged in elsewhere.
 */
public interface OnLoginListener {
    void onLoginSucceed(SCLogin login, long loginId);

    void onLoginFailed(String reason, ErrCode code, boolean kicked);
}
