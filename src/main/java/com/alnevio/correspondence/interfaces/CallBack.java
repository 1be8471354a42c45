package com.alnevio.correspondence.interfaces;

import com.alnevio.correspondence.client.type.ErrCode;

/**
 * Result of one chat call.
 */
public interface CallBack {
    void onSucceed();

    void onFailed(String msg, ErrCode code);
}
