/*
 * Connects for a login ID lookup and sends it once connected, keeping the manager, the caller's
 * listener, appId and appKey for LoginIdCallbackListener, which reads them through its parent
 * field. A failed connect resets the manager and reports CONNECT_FAILED. A successful one marks
 * the manager connected and takes fresh service and registry references from the client. It then
 * passes a LoginIdCallbackListener, wrapped in register, failure and unregister actions, with the
 * getJalviRoLoginUserInfo call, to ChatManager.requestWithTimeout.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.action.CallAction;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.OnConnectionListener;
import com.alnevio.correspondence.interfaces.OnGetJalviRoLoginIDListener;

class GetLoginIdConnectionListener implements OnConnectionListener {
    final ChatManager chatManager;
    final OnGetJalviRoLoginIDListener listener;
    final String appId;
    final String appKey;

    GetLoginIdConnectionListener(ChatManager chatManager, OnGetJalviRoLoginIDListener listener, String appId, String appKey) {
        this.chatManager = chatManager;
        this.listener = listener;
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * reset() runs before connected is cleared; with no caller listener the failure is only
     * recorded on the manager.
     */
    @Override
    public void onConnectFailed(String reason) {
        //连接失败
        this.chatManager.reset();
        this.chatManager.connected = false;

        if (listener != null) {
            listener.onGetJalviRoLoginIdFailed("连接服务器失败！", ErrCode.CONNECT_FAILED);
        }
    }

    @Override
    public void onConnectSucceed() {
        //连接成功，修改标志
        this.chatManager.connected = true;
        //设置接口引用对象
        this.chatManager.service = this.chatManager.client.getService();
        this.chatManager.registry = this.chatManager.client.getRegistry();

        //连接成功，开始组装请求数据
        CallAction onGetLoginIdFailedCallAction;
        CallAction onGetLoginIdSucceedCallAction;
        CallAction unRegisterOnLoginListenerCallAction;
        //接口回调方法
        LoginIdCallbackListener callbackListener = new LoginIdCallbackListener(this);
        //接口注册方法
        onGetLoginIdSucceedCallAction = ChatManager.callRemote(this.chatManager, this.chatManager.registry, "registerOnGetJalviRoLoginIDListener", new Object[]{callbackListener});
        //接口回调失败方法
        onGetLoginIdFailedCallAction = ChatManager.callRemote(this.chatManager, callbackListener, "onGetJalviRoLoginIdFailed", new Object[]{"", ErrCode.SEND_FAILED});
        //取消接口注册
        unRegisterOnLoginListenerCallAction = ChatManager.callRemote(this.chatManager, this.chatManager.registry, "unRegisterOnGetJalviRoLoginIDListener", new Object[]{callbackListener});

        // Only appId and appKey are sent, followed by null and -1. The failure action above
        // targets the local callback listener, which resets the manager and passes SEND_FAILED on
        // to the caller.
        CallAction loginCallAction = ChatManager.callRemote(this.chatManager, this.chatManager.service, "getJalviRoLoginUserInfo", new Object[]{appId, appKey, null, -1});
        ChatManager.requestWithTimeout(this.chatManager, false, onGetLoginIdSucceedCallAction, loginCallAction, onGetLoginIdFailedCallAction, unRegisterOnLoginListenerCallAction, true, 12 * 1000);
    }
}
