/*
 * Carries the inputs of an inner ID request and opens the connection that sends it; the connection
 * and callback listeners read the manager, the caller's listener and the six request values back
 * through these final fields.
 */
package com.alnevio.correspondence;

import com.alnevio.correspondence.config.ServerConfig;
import com.alnevio.correspondence.interfaces.OnGetJalviRoInnerIDListener;

class GetInnerIdRunnable implements Runnable {
    final ChatManager chatManager;
    final OnGetJalviRoInnerIDListener listener;
    final String appId;
    final String appKey;
    final String userName;
    final String password;
    final String deviceId;
    final String clientId;

    GetInnerIdRunnable(ChatManager chatManager, OnGetJalviRoInnerIDListener listener, String appId, String appKey, String userName, String password, String deviceId, String clientId) {
        this.chatManager = chatManager;
        this.listener = listener;
        this.appId = appId;
        this.appKey = appKey;
        this.userName = userName;
        this.password = password;
        this.deviceId = deviceId;
        this.clientId = clientId;
    }

    @Override
    public void run() {
        // Only connects; the request is built and sent from
        // GetInnerIdConnectionListener.onConnectSucceed.
        this.chatManager.client.connect(ServerConfig.SERVER_HOST, ServerConfig.SERVER_PORT, new GetInnerIdConnectionListener(this));
    }
}
