package com.alnevio.correspondence.client;

import com.alnevio.correspondence.interfaces.OnConnectionListener;
import com.alnevio.correspondence.utils.LogUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The connection to the chat server: one JSON object per line over TCP, in UTF-8. Each line read
 * goes to the registry; the service writes the requests.
 */
public class ChatClient {
    private final AtomicInteger retryCount;
    private final ChatService service = new ChatService(this);
    private final ChatRegistry registry = new ChatRegistry();
    private Socket socket;
    private Writer writer;

    public ChatClient(AtomicInteger retryCount) {
        this.retryCount = retryCount;
    }

    public ChatService getService() {
        return service;
    }

    public ChatRegistry getRegistry() {
        return registry;
    }

    public synchronized boolean isConnected() {
        return socket != null;
    }

    /**
     * Opens the connection unless it is open, and tells the listener on this thread. A second
     * login on an open connection thus waits for the same answer as the first.
     */
    public void connect(String host, int port, OnConnectionListener listener) {
        if (isConnected()) {
            listener.onConnectSucceed();
            return;
        }
        final Socket newSocket = new Socket();
        try {
            newSocket.connect(new InetSocketAddress(host, port), 10 * 1000);
            synchronized (this) {
                socket = newSocket;
                writer = new OutputStreamWriter(newSocket.getOutputStream(), "UTF-8");
            }
        } catch (Exception e) {
            LogUtil.logError("connect err:" + e.toString(), e);
            listener.onConnectFailed(e.toString());
            return;
        }
        retryCount.set(0);
        Thread reader = new Thread("chat reader") {
            @Override
            public void run() {
                read(newSocket);
            }
        };
        reader.setDaemon(true);
        reader.start();
        listener.onConnectSucceed();
    }

    synchronized boolean write(JSONObject frame) {
        try {
            writer.write(frame.toString() + "\n");
            writer.flush();
            return true;
        } catch (Exception e) {
            LogUtil.logError("write err:" + e.toString(), e);
            return false;
        }
    }

    public void disConnect() {
        if (close(null)) {
            registry.onDisConnectionCallBack(false);
        }
    }

    /**
     * Closes the current socket, or only the given one if it is still current. Returns whether a
     * socket was closed.
     */
    private synchronized boolean close(Socket only) {
        if (socket == null || (only != null && only != socket)) {
            return false;
        }
        try {
            socket.close();
        } catch (Exception e) {
            // already closed
        }
        socket = null;
        writer = null;
        return true;
    }

    private void read(Socket from) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(from.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                registry.onFrame(new JSONObject(line));
            }
        } catch (Exception e) {
            LogUtil.log("read end:" + e.toString());
        }
        if (close(from)) {
            registry.onDisConnectionCallBack(false);
        }
    }
}
