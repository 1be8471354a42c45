package com.alnevio.online.interfaces;

/**
 * A user's profile changed on the server.
 */
public interface OnUserInfoChangeListener {
    void onUserInfoChange(long uid);
}
