/*
 * Passes the server's login ID result on to the caller's listener held by
 * GetLoginIdConnectionListener.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.OnGetJalviRoLoginIDListener;

class LoginIdCallbackListener implements OnGetJalviRoLoginIDListener {
    final GetLoginIdConnectionListener parent;

    LoginIdCallbackListener(GetLoginIdConnectionListener parent) {
        this.parent = parent;
    }

    /**
     * Both outcomes reset the manager first, so each reply resets it, even when no caller listener
     * is set.
     */
    @Override
    public void onGetJalviRoLoginIdFailed(String reason, ErrCode code) {
        //重置标志
        this.parent.chatManager.reset();
        if (this.parent.listener != null) {
            //获取失败，向调用者返回信息
            this.parent.listener.onGetJalviRoLoginIdFailed(reason, code);
        }
    }

    @Override
    public void onGetJalviRoLoginIdSucceed(long loginId) {
        //重置标志
        this.parent.chatManager.reset();
        if (this.parent.listener != null) {
            //获取成功，向调用者返回信息
            this.parent.listener.onGetJalviRoLoginIdSucceed(loginId);
        }
    }
}
