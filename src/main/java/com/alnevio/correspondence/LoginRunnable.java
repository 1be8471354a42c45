/*
 * Runs one login attempt on a ChatManager. It returns the stored login when the manager already
 * reports a connection, and creates the client when there is none yet. It refuses to go on once
 * the manager is marked kicked. Otherwise it connects with a LoginConnectionListener, which reads
 * these fields to send the login.
 */
package com.alnevio.correspondence;

import ZXIN.TerminalInfo;

import com.alnevio.correspondence.client.ChatClient;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.config.ServerConfig;
import com.alnevio.correspondence.interfaces.OnLoginListener;

class LoginRunnable implements Runnable {

    final ChatManager chatManager;
    final OnLoginListener loginListener;
    final long userId;
    final TerminalInfo terminalInfo;
    final String account;
    final String password;
    final String token;
    final byte[] key;

    LoginRunnable(ChatManager manager, OnLoginListener listener, long userId, TerminalInfo terminalInfo, String account, String password, String token, byte[] key) {
        this.chatManager = manager;
        this.loginListener = listener;
        this.userId = userId;
        this.terminalInfo = terminalInfo;
        this.account = account;
        this.password = password;
        this.token = token;
        this.key = key;
    }

    @Override
    public void run() {

        // The caller gets the login and loginId saved by LoginResultForwarder, and no connection
        // is made.
        if (chatManager.checkClientConnect()) {
            loginListener.onLoginSucceed(chatManager.login, chatManager.loginId);
            return;
        }

        // The new client is given the manager's retryCount, the counter SendMsgTimeoutTask
        // increments on each timeout.
        if (!chatManager.checkClientConnect() && chatManager.client == null) {
            chatManager.client = new ChatClient(chatManager.retryCount);
            chatManager.service = chatManager.client.getService();
            chatManager.registry = chatManager.client.getRegistry();
        }

        chatManager.connected = false;

        // LoginResultForwarder sets kicked when a failure reports a kick; this method never clears
        // it, so each later run fails the same way without connecting.
        if (chatManager.kicked) {
            chatManager.connected = false;
            if (loginListener != null) {
                loginListener.onLoginFailed("", ErrCode.OTHER_LOGIN, true); //被踢掉，返回，不再进行登录操作
            }
        } else {
            //登录连接操作开始
            chatManager.client.connect(ServerConfig.SERVER_HOST, ServerConfig.SERVER_PORT, new LoginConnectionListener(this));
        }
    }

}
