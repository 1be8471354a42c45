/*
 * Keeps everything that waits on the connection and dispatches each frame that ChatClient's reader
 * thread passes to onFrame. Callers register a reply listener, a login listener or a timer before
 * a request goes out, and onFrame removes it when the answer comes. The maps and list are
 * concurrent because the reader thread and the callers' threads use them at the same time.
 */
package com.alnevio.correspondence.client;

import ZXIN.SCLogin;

import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.utils.LogUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes what the server sends. An answer {"re":n,"call":name,"ok":bool,...} goes to the login
 * listeners for a login, else to the reply listener registered under n; the timeout timer kept
 * under that listener's hash code is cancelled. A push {"push":name,"data":{...}} goes to the push
 * listener, and "kick" ends the connection as kicked.
 */
public class ChatRegistry {
    public interface OnReplyListener {
        void onReply(JSONObject data);

        void onFailed(String reason, ErrCode code);
    }

    public interface OnPushListener {
        void onPush(String name, JSONObject data);

        void onDisConnection(boolean kicked);
    }

    private final List<OnLoginListener> loginListeners = new CopyOnWriteArrayList<OnLoginListener>();
    private final Map<Integer, OnReplyListener> replyListeners = new ConcurrentHashMap<Integer, OnReplyListener>();
    /**
     * Keyed by the waiting listener's hashCode, which is the key onFrame uses to cancel the timer;
     * two listeners with the same hash code share a slot.
     */
    private final Map<Integer, Timer> timers = new ConcurrentHashMap<Integer, Timer>();
    private volatile OnPushListener pushListener;

    public void setPushListener(OnPushListener pushListener) {
        this.pushListener = pushListener;
    }

    public void registerOnLoginListener(OnLoginListener listener) {
        loginListeners.add(listener);
    }

    public void unRegisterOnLoginListener(OnLoginListener listener) {
        loginListeners.remove(listener);
    }

    public void registerReply(Integer id, OnReplyListener listener) {
        replyListeners.put(id, listener);
    }

    public void unRegisterReply(Integer id) {
        replyListeners.remove(id);
    }

    public void registerTimeOut(int key, Timer timer) {
        timers.put(key, timer);
    }

    public void unRegisterTimeOut(int key) {
        Timer timer = timers.remove(key);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Waiting login listeners are dropped without being told. kicked is true only when it comes
     * from a "kick" push in onFrame.
     */
    public void onDisConnectionCallBack(boolean kicked) {
        loginListeners.clear();
        OnPushListener listener = pushListener;
        if (listener != null) {
            listener.onDisConnection(kicked);
        }
    }

    void onFrame(JSONObject frame) {
        LogUtil.log("<- " + frame);
        // A frame without data gets an empty object, so the optLong reads below give 0 rather than
        // failing on null.
        JSONObject data = frame.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        // Pushes are checked first, so a frame that has both push and re is handled only as a
        // push.
        if (frame.has("push")) {
            String name = frame.optString("push");
            OnPushListener listener = pushListener;
            if ("kick".equals(name)) {
                onDisConnectionCallBack(true);
            } else if (listener != null) {
                listener.onPush(name, data);
            }
            return;
        }
        // A frame without ok counts as a failure, and one without err reports RESULT_FAILED.
        boolean ok = frame.optBoolean("ok");
        String msg = frame.optString("msg");
        ErrCode code = ok ? null : ErrCode.valueOf(frame.optString("err", ErrCode.RESULT_FAILED.name()));
        // Every waiting login listener gets the same answer, because all of them wait on the one
        // connection. Removing inside the loop works because CopyOnWriteArrayList iterates over a
        // snapshot.
        if ("login".equals(frame.optString("call"))) {
            for (OnLoginListener listener : loginListeners) {
                loginListeners.remove(listener);
                unRegisterTimeOut(listener.hashCode());
                if (ok) {
                    listener.onLoginSucceed(new SCLogin(data.optLong("serverTime")), data.optLong("loginId"));
                } else {
                    listener.onLoginFailed(msg, code, frame.optBoolean("kick"));
                }
            }
            return;
        }
        // remove, not get, so a second answer with the same id finds no listener. Ids from
        // ChatService.nextId start at 1, so a frame without re (read as 0) matches none.
        OnReplyListener listener = replyListeners.remove(frame.optInt("re"));
        if (listener != null) {
            unRegisterTimeOut(listener.hashCode());
            if (ok) {
                listener.onReply(data);
            } else {
                listener.onFailed(msg, code);
            }
        }
    }
}
