package com.jalviro.qmqzzs.utils.request;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The asynchronous client: each request runs on a pool thread over HttpURLConnection (so the JVM's
 * proxy settings apply), and the handler is called on the Looper of the thread that made the
 * request, or on the pool thread when that thread has none.
 */
public class JsonClient {
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "JsonClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final boolean synchronous;
    int timeout = 10000;
    boolean cacheEnabled;
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    // Held strongly here while in flight: WeakCallbackHolder keeps them only weakly.
    final List<TaskCallback> running = new ArrayList<TaskCallback>();

    public JsonClient() {
        this(false);
    }

    JsonClient(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /** Requests carry their token in the parameters, so the client keeps no login state. */
    public void setLoggedIn(boolean loggedIn) {
    }

    public synchronized void setRequestHeader(String header, String value) {
        headers.put(header, value);
    }

    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        synchronized (running) {
            for (TaskCallback task : new ArrayList<TaskCallback>(running)) {
                if (task.context == context) {
                    task.dispatch(mayInterruptIfRunning);
                    running.remove(task);
                }
            }
        }
    }

    public WeakCallbackHolder post(Context context, String url, RequestParams params, ResponseHandler handler) {
        return send(context, url, params, handler, true);
    }

    public WeakCallbackHolder get(Context context, String url, RequestParams params, ResponseHandler handler) {
        return send(context, url, params, handler, false);
    }

    private WeakCallbackHolder send(Context context, String url, RequestParams params, ResponseHandler handler, boolean post) {
        TaskCallback task = new TaskCallback(this, context, url, params == null ? new RequestParams() : params, handler, post,
                synchronous ? null : Looper.myLooper());
        if (synchronous) {
            task.run();
        } else {
            synchronized (running) {
                running.add(task);
            }
            executor.execute(task);
        }
        return new WeakCallbackHolder(task);
    }
}
