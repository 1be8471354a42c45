/*
 * Runs when the wait scheduled by SendMsgResultListener.onSucceed elapses. It reports the timeout
 * to the response action, runs the timeout action and drops the registry entry. It then counts the
 * timeout on the manager's shared retryCount and may disconnect the client.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.utils.LogUtil;
import com.alnevio.correspondence.utils.Utils;

import java.util.TimerTask;

class SendMsgTimeoutTask extends TimerTask {
    final SendMsgResultListener listener;

    SendMsgTimeoutTask(SendMsgResultListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // The method name and the word are joined without a space, so a send action named
            // sendMsg gives "sendMsgtimeout". Slot 1 becomes TIME_OUT only if it already holds an
            // ErrCode.
            String reason = listener.sendTask.sendAction.getMethodName() + "timeout";
            LogUtil.log(reason);
            if (listener.sendTask.responseAction != null) {
                Object[] onFailedActionParameters = listener.sendTask.responseAction.getArgs();

                if (onFailedActionParameters.length > 0) {
                    onFailedActionParameters[0] = reason;
                    if (onFailedActionParameters.length >= 2) {
                        if (onFailedActionParameters[1] != null && onFailedActionParameters[1] instanceof ErrCode) {
                            onFailedActionParameters[1] = ErrCode.TIME_OUT;
                        }
                    }
                }
                Utils.invokeMethod(listener.sendTask.responseAction);
            }

            if (listener.sendTask.timeoutAction != null) {
                Utils.invokeMethod(listener.sendTask.timeoutAction);
            }

            // An exception in either action skips this unregistering, but the counting below still
            // runs.
            listener.sendTask.chatManager.registry.unRegisterTimeOut(listener.timeoutKey);

        } catch (Exception e) {
            LogUtil.logError("doAction err:" + e.toString(), e);
        }
        //发送超时，累加超时次数
        int retryCount = listener.sendTask.chatManager.retryCount.addAndGet(1);
        //判断操作是否需要重连，需要重连的，直接断开连接
        if (listener.sendTask.needsTimeout) {
            // Counting sits outside the try, so it happens even after a failed action. Tasks with
            // needsTimeout disconnect at once; the others disconnect only once the shared counter
            // reaches 3, so starting from 0, the third timeout gives 3 and disconnects.
            if (listener.sendTask.chatManager.client != null) {
                listener.sendTask.chatManager.client.disConnect();
            }

        } else if (retryCount >= 3) {
            //设置重连机制，当重连次数达到3次的时候，执行重连
            if (listener.sendTask.chatManager.client != null) {
                listener.sendTask.chatManager.client.disConnect();
            }
        }
    }
}
