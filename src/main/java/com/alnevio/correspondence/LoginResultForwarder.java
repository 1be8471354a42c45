/*
 * Records login results on the manager of LoginConnectionListener's task, then forwards them to
 * that task's listener.
 */
package com.alnevio.correspondence;

import ZXIN.SCLogin;

import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.OnLoginListener;

class LoginResultForwarder implements OnLoginListener {

    final LoginConnectionListener connectionListener;

    LoginResultForwarder(LoginConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void onLoginFailed(String reason, ErrCode code, boolean kick) {
        // LoginRunnable.run checks this flag: while it is true, run reports OTHER_LOGIN and does
        // not connect.
        connectionListener.loginTask.chatManager.kicked = kick;
        connectionListener.loginTask.chatManager.connected = false;
        if (connectionListener.loginTask.loginListener != null) {
            connectionListener.loginTask.loginListener.onLoginFailed(reason, code, kick);
        }
    }

    @Override
    public void onLoginSucceed(SCLogin login, long loginId) {
        //登录成功，设置标识
        connectionListener.loginTask.chatManager.login = login;
        connectionListener.loginTask.chatManager.loginId = loginId;
        connectionListener.loginTask.chatManager.connected = true;
        connectionListener.loginTask.loginListener.onLoginSucceed(login, loginId);
    }
}
