package com.alnevio.correspondence.interfaces;

import ZXIN.DFeedMsgType;

/**
 * Feed pushes from the chat server.
 */
public interface OnDynamicListener {
    void onNewDynamic(long id, long uid, DFeedMsgType type, long param);
}
