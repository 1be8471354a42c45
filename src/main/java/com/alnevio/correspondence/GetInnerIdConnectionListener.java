/*
 * Connects for an inner ID request and sends the request once connected, reading every value from
 * the GetInnerIdRunnable given as parent. A failed connect resets the manager and reports
 * CONNECT_FAILED. A successful one marks the manager connected and refreshes its service and
 * registry from the client. It then wraps an InnerIdCallbackListener in register, failure and
 * unregister actions and passes them, with the getJalviRoInnerID call, to
 * ChatManager.requestWithTimeout.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.action.CallAction;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.OnConnectionListener;

class GetInnerIdConnectionListener implements OnConnectionListener {

    final GetInnerIdRunnable parent;

    GetInnerIdConnectionListener(GetInnerIdRunnable parent) {
        this.parent = parent;
    }

    /**
     * reset() runs before connected is cleared. A null caller listener only skips the report.
     */
    @Override
    public void onConnectFailed(String reason) {
        //连接失败
        this.parent.chatManager.reset();
        this.parent.chatManager.connected = false;

        if (this.parent.listener != null) {
            this.parent.listener.onGetJalviRoInnerFailed("连接服务器失败！", ErrCode.CONNECT_FAILED);
        }
    }

    @Override
    public void onConnectSucceed() {
        //连接成功，修改标志
        this.parent.chatManager.connected = true;
        //设置接口引用对象
        this.parent.chatManager.service = this.parent.chatManager.client.getService();
        this.parent.chatManager.registry = this.parent.chatManager.client.getRegistry();

        //连接成功，开始组装请求数据
        CallAction onGetLoginIdFailedCallAction;
        CallAction onGetLoginIdSucceedCallAction;
        CallAction unRegisterOnLoginListenerCallAction;

        //接口回调方法
        InnerIdCallbackListener innerIdCallbackListener = new InnerIdCallbackListener(this);
        //接口注册方法
        onGetLoginIdSucceedCallAction = ChatManager.callRemote(this.parent.chatManager, this.parent.chatManager.registry, "registerOnGetJalviRoInnerIDListener", new Object[]{innerIdCallbackListener});
        //接口回调失败方法
        onGetLoginIdFailedCallAction = ChatManager.callRemote(this.parent.chatManager, innerIdCallbackListener, "onGetJalviRoInnerFailed", new Object[]{"", ErrCode.SEND_FAILED});
        //取消接口注册
        unRegisterOnLoginListenerCallAction = ChatManager.callRemote(this.parent.chatManager, this.parent.chatManager.registry, "unRegisterOnGetJalviRoInnerIDListener", new Object[]{innerIdCallbackListener});

        // The six stored values are sent in order, followed by null and -1. When the failure
        // action built above is invoked, it calls the local callback listener, so the manager is
        // reset and SEND_FAILED reaches the caller as a server-reported failure would.
        CallAction loginCallAction = ChatManager.callRemote(this.parent.chatManager, this.parent.chatManager.service, "getJalviRoInnerID", new Object[]{this.parent.appId, this.parent.appKey, this.parent.userName, this.parent.password, this.parent.deviceId, this.parent.clientId,null, -1});
        ChatManager.requestWithTimeout(this.parent.chatManager, false, onGetLoginIdSucceedCallAction, loginCallAction, onGetLoginIdFailedCallAction, unRegisterOnLoginListenerCallAction, true, 12 * 1000);

    }
}
