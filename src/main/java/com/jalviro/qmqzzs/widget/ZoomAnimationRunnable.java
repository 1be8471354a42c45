/*
 * Steps a zoom animation on an ImageViewTouchBase. Each run scales linearly from startScale, by
 * deltaScale per elapsed millisecond, around a fixed center, then reposts itself on the view's
 * handler until the duration has passed.
 */
package com.jalviro.qmqzzs.widget;

class ZoomAnimationRunnable implements Runnable {
    final float duration;
    final float startScale;
    final long startTime;
    final float deltaScale;
    final float centerX;
    final float centerY;
    final ImageViewTouchBase view;

    ZoomAnimationRunnable(ImageViewTouchBase view, float duration, long startTime, float startScale,
            float deltaScale, float centerX, float centerY) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.startScale = startScale;
        this.deltaScale = deltaScale;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Elapsed time is clamped to duration, so the last step lands exactly on startScale +
        // deltaScale * duration. For example, start 1, delta 0.005 and duration 200 give 1.5 at
        // 100 ms and 2.0 at the end.
        float currentMs = Math.min(duration, now - startTime);
        float newScale = startScale + deltaScale * currentMs;
        view.zoomTo(newScale, centerX, centerY);
        // Keep stepping until the duration has elapsed
        if (currentMs < duration) {
            view.handler.post(this);
        }
    }
}
