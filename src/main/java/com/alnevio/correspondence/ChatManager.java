package com.alnevio.correspondence;

import ZXIN.SCLogin;

import com.alnevio.correspondence.action.CallAction;
import com.alnevio.correspondence.client.ChatClient;
import com.alnevio.correspondence.client.ChatRegistry;
import com.alnevio.correspondence.client.ChatService;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnLoginListener;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the chat connection of one user and runs its calls, one at a time, on its own thread.
 * Every call logs in first when the connection is not logged in.
 */
public class ChatManager implements ChatRegistry.OnPushListener {

    /**
     * Told each time a call's login succeeds, whether it was a new login or the cached one. No
     * listener is set by this layer.
     */
    public interface OnActionLoginListener {
        void onActionLoginSucceed(long loginId);
    }

    ChatClient client;
    ChatService service;
    ChatRegistry registry;
    volatile boolean connected;
    volatile boolean kicked;
    SCLogin login;
    long loginId;
    OnActionLoginListener loginListener;
    final AtomicInteger retryCount = new AtomicInteger();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "chat manager");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final ChatRegistry.OnPushListener pushListener;
    private final long userId;
    private final String token;

    public ChatManager(long userId, String token, ChatRegistry.OnPushListener pushListener) {
        this.userId = userId;
        this.token = token;
        this.pushListener = pushListener;
    }

    static CallAction callRemote(ChatManager manager, Object target, String methodName, Object[] args) {
        return new CallAction(target, methodName, args);
    }

    /**
     * Note the order: the runnable takes the response action before the send action.
     */
    static void requestWithTimeout(ChatManager manager, boolean runInCurrentThread, CallAction preAction, CallAction sendAction,
                                   CallAction responseAction, CallAction timeoutAction, boolean disconnectOnTimeout, int timeoutMillis) {
        SendMsgRunnable runnable = new SendMsgRunnable(manager, preAction, responseAction, sendAction, timeoutAction, disconnectOnTimeout, timeoutMillis);
        if (runInCurrentThread) {
            runnable.run();
        } else {
            manager.executor.execute(runnable);
        }
    }

    /**
     * Creates the client once, so its pushes reach this manager from the first connect on.
     */
    private synchronized void createClient() {
        if (client == null) {
            client = new ChatClient(retryCount);
            service = client.getService();
            registry = client.getRegistry();
            registry.setPushListener(this);
        }
    }

    public void login(OnLoginListener listener) {
        createClient();
        executor.execute(new LoginRunnable(this, listener, userId, null, null, null, token, null));
    }

    /**
     * Sends one call, logging in first if needed. The reply listener gets the answer's data, or
     * the failure: the server's refusal, a send failure, a timeout, or OTHER_LOGIN once kicked.
     */
    public void request(final String call, final JSONObject args, final ChatRegistry.OnReplyListener reply) {
        createClient();
        Runnable send = new Runnable() {
            @Override
            public void run() {
                Integer id = service.nextId();
                requestWithTimeout(ChatManager.this, true,
                        callRemote(ChatManager.this, registry, "registerReply", new Object[]{id, reply}),
                        callRemote(ChatManager.this, service, "send", new Object[]{id, call, args, -1}),
                        callRemote(ChatManager.this, reply, "onFailed", new Object[]{"", ErrCode.SEND_FAILED}),
                        callRemote(ChatManager.this, registry, "unRegisterReply", new Object[]{id}), false, 12 * 1000);
            }
        };
        CallAction onFailed = callRemote(this, reply, "onFailed", new Object[]{"", ErrCode.SEND_FAILED});
        executor.execute(new LoginRunnable(this, new LoginCallbackListener(this, onFailed, send), userId, null, null, null, token, null));
    }

    public void joinGroup(long groupId, CallBack callBack) {
        groupCall("joinGroup", groupId, callBack);
    }

    public void exitGroup(long groupId, CallBack callBack) {
        groupCall("exitGroup", groupId, callBack);
    }

    private void groupCall(String call, long groupId, final CallBack callBack) {
        JSONObject args = new JSONObject();
        try {
            args.put("groupId", groupId);
        } catch (Exception e) {
            // a long always fits
        }
        request(call, args, new ChatRegistry.OnReplyListener() {
            @Override
            public void onReply(JSONObject data) {
                if (callBack != null) {
                    callBack.onSucceed();
                }
            }

            @Override
            public void onFailed(String reason, ErrCode code) {
                if (callBack != null) {
                    callBack.onFailed(reason, code);
                }
            }
        });
    }

    public void reset() {
        connected = false;
        login = null;
        loginId = 0;
        if (client != null) {
            client.disConnect();
        }
    }

    public boolean checkClientConnect() {
        return connected && client != null && client.isConnected();
    }

    public boolean isKicked() {
        return kicked;
    }

    /**
     * Ends the connection for good: calls made later fail as OTHER_LOGIN, as after a kick.
     */
    public void destroy() {
        kicked = true;
        reset();
    }

    @Override
    public void onPush(String name, JSONObject data) {
        pushListener.onPush(name, data);
    }

    @Override
    public void onDisConnection(boolean kicked) {
        connected = false;
        this.kicked |= kicked;
        pushListener.onDisConnection(kicked);
    }
}
