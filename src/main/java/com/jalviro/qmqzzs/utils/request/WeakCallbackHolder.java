/*
 * Holds a TaskCallback through a weak reference, so the holder does not keep it alive, and
 * forwards dispatch, expiry and recycle checks to it. A callback that has been collected or
 * cleared counts as expired and recyclable, and dispatch then does nothing.
 */
package com.jalviro.qmqzzs.utils.request;

import android.os.Looper;

import java.lang.ref.WeakReference;

public class WeakCallbackHolder {
    private final WeakReference ref;

    public WeakCallbackHolder(TaskCallback ref) {
        this.ref = new WeakReference(ref);
    }

    public boolean isExpired() {
        TaskCallback callback = (TaskCallback) this.ref.get();
        return callback == null || callback.isExpired();
    }

    public boolean dispatch(boolean status) {
        TaskCallback callback = (TaskCallback) this.ref.get();
        if (callback != null) {
            // Never run the callback on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On the main looper a new thread runs the callback and holds it strongly until it
                // finishes; on any other thread it runs inline.
                new Thread(new DispatchTask(this, callback, status)).start();
            } else {
                callback.dispatch(status);
            }
        }
        return false;
    }

    public boolean isRecyclable() {
        TaskCallback callback = (TaskCallback) this.ref.get();
        return callback == null || callback.isRecyclable();
    }

    public boolean releaseIfDone() {
        boolean releaseable = false;
        if (isRecyclable() || isExpired()) {
            releaseable = true;
        }
        if (releaseable) {
            this.ref.clear();
        }
        return releaseable;
    }
}
