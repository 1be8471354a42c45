package com.alnevio.correspondence.interfaces;

import com.alnevio.correspondence.client.type.ErrCode;

/**
 * Whether a request could be written to the connection.
 */
public interface OnSendMsgResultListener {
    void onSucceed(long sendTime);

    void onFailed(String reason, ErrCode code);
}
