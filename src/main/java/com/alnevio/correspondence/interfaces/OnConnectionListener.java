package com.alnevio.correspondence.interfaces;

/**
 * Result of opening the connection to the chat server.
 */
public interface OnConnectionListener {
    void onConnectSucceed();

    void onConnectFailed(String reason);
}
