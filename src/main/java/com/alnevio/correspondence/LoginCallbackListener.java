/*
 * Turns login results into a stored CallAction and a Runnable. A failure is written into the
 * callback's arguments before it is invoked, and a kicked session also fires the registry's
 * disconnection callback. A success notifies the manager's own login listener, if any, then runs
 * successAction.
 */
package com.alnevio.correspondence;

import ZXIN.SCLogin;

import com.alnevio.correspondence.action.CallAction;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.utils.LogUtil;
import com.alnevio.correspondence.utils.Utils;

class LoginCallbackListener implements OnLoginListener {
    final ChatManager chatManager;
    final CallAction callback;
    final Runnable successAction;

    LoginCallbackListener(ChatManager chatManager, CallAction callback, Runnable successAction) {
        this.chatManager = chatManager;
        this.callback = callback;
        this.successAction = successAction;
    }

    @Override
    public void onLoginFailed(String reason, ErrCode code, boolean kicked) {
        if (this.callback != null) {
            try {
                Object[] callbackParameters = this.callback.getArgs();

                // Slot 0 takes the reason; slot 1 takes the code only when it already holds an
                // ErrCode, so arguments {"", SEND_FAILED} become {reason, code}. Any exception,
                // including one thrown by the invoked method, is only logged.
                if (callbackParameters.length > 0) {
                    callbackParameters[0] = reason;
                    if (callbackParameters.length >= 2) {
                        if (callbackParameters[1] != null && callbackParameters[1] instanceof ErrCode) {
                            callbackParameters[1] = code;
                        }
                    }
                }
                Utils.invokeMethod(this.callback);
            } catch (Exception e) {
                LogUtil.logError("doAction err:" + e.toString(), e);
            }
        }

        // Runs whether or not a callback was set, and only when a registry exists.
        if (kicked && this.chatManager.registry != null) {
            this.chatManager.registry.onDisConnectionCallBack(true);
        }
    }

    @Override
    public void onLoginSucceed(SCLogin login, long loginId) {
        if (this.chatManager.loginListener != null) {
            this.chatManager.loginListener.onActionLoginSucceed(loginId);
        }

        successAction.run();
    }
}
