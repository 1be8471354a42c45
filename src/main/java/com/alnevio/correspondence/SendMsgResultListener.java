/*
 * Receives the outcome of one send started by SendMsgRunnable. A failure stops the timer, drops
 * the registration under timeoutKey and hands the reason and code to the response action. A
 * success starts the reply wait, only when one is expected, by scheduling a SendMsgTimeoutTask on
 * the same timer.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.utils.LogUtil;
import com.alnevio.correspondence.utils.Utils;

import java.util.Timer;

class SendMsgResultListener implements OnSendMsgResultListener {
    final SendMsgRunnable sendTask;
    final boolean waitForReply;
    final Timer timer;
    final int timeoutKey;

    SendMsgResultListener(SendMsgRunnable sendTask, boolean waitForReply, Timer timer, int timeoutKey) {
        this.sendTask = sendTask;
        this.waitForReply = waitForReply;
        this.timer = timer;
        this.timeoutKey = timeoutKey;
    }

    @Override
    public void onFailed(String reason, ErrCode code) {

        // Once cancel has run, no SendMsgTimeoutTask scheduled on this timer will start after the
        // failure is reported; purge drops cancelled tasks from its queue.
        timer.cancel();
        timer.purge();

        //消息发送失败，取消超时等待消息
        sendTask.chatManager.registry.unRegisterTimeOut(timeoutKey);


        if (sendTask.responseAction != null) {
            try {
                LogUtil.log(reason);

                // Arguments are filled by position. Slot 0 gets the reason. Slot 1 becomes
                // the given code, and only if it already holds an ErrCode.
                Object[] onFailedActionParameters = sendTask.responseAction.getArgs();
                if (onFailedActionParameters.length > 0) {
                    onFailedActionParameters[0] = reason;
                    if (onFailedActionParameters.length >= 2) {
                        if (onFailedActionParameters[1] != null && onFailedActionParameters[1] instanceof ErrCode) {
                            onFailedActionParameters[1] = code;
                        }
                    }
                }
                Utils.invokeMethod(sendTask.responseAction);
            } catch (Exception e) {
                LogUtil.logError("doAction err:" + e.toString(), e);
            }
        }
    }

    @Override
    public void onSucceed(long sendTime) {

        // The wait counts from the send's success; with timeoutMillis 12000 the task fires 12000
        // ms after this call unless the timer is cancelled first.
        if (waitForReply) {
            timer.schedule(new SendMsgTimeoutTask(this), this.sendTask.timeoutMillis);
        }
    }
}
