/*
 * Passes the server's inner ID result to the caller's listener, which it reaches through two
 * parent links: the connection listener, then the runnable holding the request.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.OnGetJalviRoInnerIDListener;

class InnerIdCallbackListener implements OnGetJalviRoInnerIDListener {
    final GetInnerIdConnectionListener parent;

    InnerIdCallbackListener(GetInnerIdConnectionListener parent) {
        this.parent = parent;
    }

    /**
     * Either outcome resets the manager first, even when no caller listener is set.
     */
    @Override
    public void onGetJalviRoInnerFailed(String reason, ErrCode code) {
        //重置标志
        this.parent.parent.chatManager.reset();
        if (this.parent.parent.listener != null) {
            //获取失败，向调用者返回信息
            this.parent.parent.listener.onGetJalviRoInnerFailed(reason, code);
        }
    }

    @Override
    public void onGetJalviRoInnerSucceed(long innerId) {
        //重置标志
        this.parent.parent.chatManager.reset();
        if (this.parent.parent.listener != null) {
            //获取成功，向调用者返回信息
            this.parent.parent.listener.onGetJalviRoInnerSucceed(innerId);
        }
    }
}
