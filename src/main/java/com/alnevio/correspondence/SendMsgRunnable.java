/*
 * Performs one send: it runs the optional pre action and, when a response action exists, registers
 * a timer for the reply. It then puts a SendMsgResultListener in the send action's last argument
 * and invokes the send. Results arrive through that listener, which may schedule
 * SendMsgTimeoutTask on the same timer. Any exception ends in the same failure path.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.action.CallAction;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.utils.LogUtil;
import com.alnevio.correspondence.utils.Utils;

import java.util.Timer;

class SendMsgRunnable implements Runnable {
    final ChatManager chatManager;
    final CallAction preAction;
    final CallAction responseAction;
    final CallAction sendAction;
    final CallAction timeoutAction;
    final boolean needsTimeout;
    final int timeoutMillis;

    SendMsgRunnable(ChatManager manager, CallAction preAction, CallAction responseAction,
                    CallAction sendAction, CallAction timeoutAction, boolean needsTimeout, int timeoutMillis) {
        this.chatManager = manager;
        this.preAction = preAction;
        this.responseAction = responseAction;
        this.sendAction = sendAction;
        this.timeoutAction = timeoutAction;
        this.needsTimeout = needsTimeout;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        Timer timer = null;
        int timeoutKey = 0;
        try {
            if (preAction != null) {
                Utils.invokeMethod(preAction);
            }

            timer = new Timer("send msg timer");

            boolean waitForReply = responseAction != null;

            if (waitForReply) {
                // The key is the hash of the response action's target, and the registry keeps the
                // timer under it; with no response action the key stays 0.
                timeoutKey = responseAction.getTarget().hashCode();
                chatManager.registry.registerTimeOut(timeoutKey, timer);
            }

            Object[] sendActionParameters = sendAction.getArgs();

            // The last argument slot is overwritten, so for args {msg, null} the call receives
            // {msg, listener}; an empty array throws here and ends in the catch below.
            sendActionParameters[sendActionParameters.length - 1] = new SendMsgResultListener(this, waitForReply, timer, timeoutKey);
            Utils.invokeMethod(sendAction);
            // With no response action nothing is ever scheduled, so the timer is stopped at once.
            if (!waitForReply) {
                timer.cancel();
            }
        } catch (Exception e) {
            LogUtil.logError("doAction err:" + e.toString(), e);
            // The caller hears of it as of a failed send: its timer is dropped and the response
            // action runs.
            new SendMsgResultListener(this, false, timer != null ? timer : new Timer(), timeoutKey).onFailed(e.toString(), ErrCode.SEND_FAILED);
        }

    }


}
