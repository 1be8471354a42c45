package com.alnevio.correspondence.interfaces;

/**
 * The server clock in ms, sent at each login.
 */
public interface OnServerTimeChangeListener {
    void onServerTimeChange(long serverTime);
}
