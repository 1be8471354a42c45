/*
 * Runs one HTTP request, on a pool thread or on the caller's thread. It builds the URL; applies
 * the client's timeout, cache flag and headers; writes a POST body from RequestParams; reads the
 * response; and hands it to the ResponseHandler through deliver. dispatch can be called from
 * another thread, so cancelled, finished and connection are volatile. The finally block
 * disconnects, marks the task finished and drops it from the client's running list.
 */
package com.jalviro.qmqzzs.utils.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One request in flight: dispatch cancels it, isExpired tells that it is over, isRecyclable that it
 * was cancelled.
 */
public class TaskCallback implements Runnable {
    final JsonClient client;
    final Context context;
    final String url;
    final RequestParams params;
    final ResponseHandler handler;
    final boolean post;
    /**
     * Null for a synchronous client or a thread without a Looper; deliver then calls the handler
     * on the thread that ran the request.
     */
    final Looper looper;
    private volatile boolean cancelled;
    private volatile boolean finished;
    private volatile HttpURLConnection connection;

    TaskCallback(JsonClient client, Context context, String url, RequestParams params, ResponseHandler handler, boolean post, Looper looper) {
        this.client = client;
        this.context = context;
        this.url = url;
        this.params = params;
        this.handler = handler;
        this.post = post;
        this.looper = looper;
    }

    /**
     * Returns false once run has finished. Otherwise it marks the task cancelled, which stops
     * delivery, and with mayInterruptIfRunning it also cuts the open connection.
     */
    public boolean dispatch(boolean mayInterruptIfRunning) {
        if (finished) {
            return false;
        }
        cancelled = true;
        HttpURLConnection current = connection;
        if (mayInterruptIfRunning && current != null) {
            current.disconnect();
        }
        return true;
    }

    public boolean isExpired() {
        return finished || cancelled;
    }

    public boolean isRecyclable() {
        return cancelled;
    }

    @Override
    public void run() {
        try {
            // A GET puts the encoded params after ?, so /list with page=2 becomes /list?page=2;
            // POST or empty params keep url unchanged.
            String target = post || params.toString().length() == 0 ? url : url + "?" + params;
            connection = (HttpURLConnection) new URL(target).openConnection();
            // Both timeouts use the client's value in milliseconds.
            connection.setConnectTimeout(client.timeout);
            connection.setReadTimeout(client.timeout);
            connection.setUseCaches(client.cacheEnabled);
            // Locked on the client because setRequestHeader writes this map under the same lock.
            synchronized (client) {
                for (Map.Entry<String, String> header : client.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", params.getContentType());
                OutputStream out = connection.getOutputStream();
                params.writeTo(out);
                out.close();
            }
            int status = connection.getResponseCode();
            // Status 400 and above reads the error stream, which may be null and then gives a null
            // body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] body = in == null ? null : readAll(in);
            // Only 2xx counts as success: a 404 delivers its error body with an IOException naming
            // the status and url.
            deliver(status, body, status / 100 == 2 ? null : new IOException("HTTP " + status + " " + url));
        } catch (IOException e) {
            // Network and timeout errors arrive with status 0 and no body.
            deliver(0, null, e);
        } catch (RuntimeException e) {
            // dispatch's disconnect() ends a request in flight with whatever the connection throws
            if (!cancelled) {
                // Outside a cancel, the exception reaches the pool thread, or the caller of a
                // synchronous client, after finally runs.
                throw e;
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // With a Looper the posted delivery may still be pending; dispatch then returns false
            // and that delivery still runs.
            finished = true;
            synchronized (client.running) {
                client.running.remove(this);
            }
        }
    }

    private void deliver(final int status, final byte[] body, final Throwable error) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                // Checked when the delivery runs, so a cancel between response and delivery drops
                // it.
                if (cancelled || handler == null) {
                    return;
                }
                if (error == null) {
                    // Headers are passed as null on both paths.
                    handler.onSuccess(status, null, body);
                } else {
                    handler.onFailure(status, null, body, error);
                }
            }
        };
        if (looper == null) {
            delivery.run();
        } else {
            // Posts to the Looper of the thread that made the request.
            new Handler(looper).post(delivery);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The stream is closed in finally even when a read fails.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
