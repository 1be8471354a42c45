package com.alnevio.correspondence.interfaces;

import ZXIN.ForumNotiType;

/**
 * Forum notice pushes: a list the client should pull again.
 */
public interface OnForumNotifyMsgListener {
    void onForumNotifyMsg(long id, String param, ForumNotiType type, long timestamp);
}
