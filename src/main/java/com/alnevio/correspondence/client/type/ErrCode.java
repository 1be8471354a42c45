package com.alnevio.correspondence.client.type;

/**
 * Why a chat call failed. The first three arise on this side, the others are the server's answer.
 */
public enum ErrCode {
    CONNECT_FAILED,
    SEND_FAILED,
    TIME_OUT,
    OTHER_LOGIN,
    RESULT_FAILED,
    IN_OTHER_BLACKLIST,
    IN_MY_BLACKLIST
}
