/*
 * Sends the login once LoginRunnable's connection succeeds, reading every value from that task. A
 * failed connect reaches the caller as CONNECT_FAILED with kicked false. On success, a
 * LoginResultForwarder is wrapped in register, failure and unregister actions only when the task
 * has a listener; otherwise all three stay null and the login goes out without them.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.action.CallAction;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.OnConnectionListener;

class LoginConnectionListener implements OnConnectionListener {

    final LoginRunnable loginTask;

    LoginConnectionListener(LoginRunnable loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void onConnectFailed(String reason) {
        if (loginTask.loginListener != null) {
            loginTask.loginListener.onLoginFailed(reason, ErrCode.CONNECT_FAILED, false);
        }
    }

    @Override
    public void onConnectSucceed() {
        //连接成功，开始组装请求数据
        CallAction onLoginFailedCallAction;
        CallAction onLoginSucceedCallAction;
        CallAction unRegisterOnLoginListenerCallAction = null;

        //注册登录状态通知事件
        LoginResultForwarder loginResultForwarder = new LoginResultForwarder(this);
        // The failure action calls the local forwarder, so when invoked it clears the connected
        // flag and reports SEND_FAILED with kicked false, as a server failure would.
        if (loginTask.loginListener != null) {
            //接口注册方法
            onLoginSucceedCallAction = ChatManager.callRemote(loginTask.chatManager, loginTask.chatManager.registry, "registerOnLoginListener", new Object[]{loginResultForwarder});
            //接口回调失败方法
            onLoginFailedCallAction = ChatManager.callRemote(loginTask.chatManager, loginResultForwarder, "onLoginFailed", new Object[]{"", ErrCode.SEND_FAILED, false});
            //取消接口回调
            unRegisterOnLoginListenerCallAction = ChatManager.callRemote(loginTask.chatManager, loginTask.chatManager.registry, "unRegisterOnLoginListener", new Object[]{loginResultForwarder});
        } else {
            onLoginFailedCallAction = null;
            onLoginSucceedCallAction = null;
        }

        // The user ID is set on the service before the login call is built and sent.
        loginTask.chatManager.service.setUserId(loginTask.userId);
        CallAction loginCallAction = ChatManager.callRemote(loginTask.chatManager, loginTask.chatManager.service, "login", new Object[]{loginTask.terminalInfo, loginTask.userId, loginTask.account, loginTask.password, loginTask.token, loginTask.key, -1});

        ChatManager.requestWithTimeout(loginTask.chatManager, false, onLoginSucceedCallAction,
                loginCallAction, onLoginFailedCallAction, unRegisterOnLoginListenerCallAction, true, 12 * 1000);
    }
}
