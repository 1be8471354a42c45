package com.alnevio.correspondence.client;

import ZXIN.TerminalInfo;

import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.utils.LogUtil;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Writes requests: {"id":n,"call":name,"args":{...}}. The listener hears whether the line was
 * written; the answer comes back through the registry.
 */
public class ChatService {
    private final ChatClient client;
    private final AtomicInteger lastId = new AtomicInteger();
    private long userId;

    ChatService(ChatClient client) {
        this.client = client;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Integer nextId() {
        return lastId.incrementAndGet();
    }

    public void login(TerminalInfo terminal, long userId, String account, String password, String token, byte[] key, OnSendMsgResultListener listener) {
        JSONObject args = new JSONObject();
        try {
            args.put("userId", userId);
            args.put("account", account);
            args.put("password", password);
            args.put("token", token);
        } catch (Exception e) {
            LogUtil.logError("login args err:" + e.toString(), e);
        }
        send(nextId(), "login", args, listener);
    }

    /**
     * The listener hears of success before the line goes out, so a timer it starts is in place
     * before the answer can arrive. A failed write is reported after that.
     */
    public void send(Integer id, String call, JSONObject args, OnSendMsgResultListener listener) {
        JSONObject frame = new JSONObject();
        try {
            frame.put("id", id);
            frame.put("call", call);
            frame.put("uid", userId);
            frame.put("args", args);
        } catch (Exception e) {
            LogUtil.logError("send err:" + e.toString(), e);
        }
        if (client.isConnected()) {
            listener.onSucceed(System.currentTimeMillis());
            if (client.write(frame)) {
                return;
            }
        }
        listener.onFailed("发送失败", ErrCode.SEND_FAILED);
    }
}
