package com.actionbarsherlock.internal.widget.gestureback;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the swipe-back layout of ActionBarSherlock (customised build). It holds the screen's
 * content, moves it with a rightward swipe that starts at the left edge, and tells the listener once
 * the swipe is let go past a third of the width.
 */
public class GestureBackLayout extends FrameLayout {
    private final int edgeSize;
    private final int touchSlop;
    private GestureBackListener listener;
    private boolean enabled = true;
    private int mode;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;

    public GestureBackLayout(Context context) {
        super(context);
        edgeSize = (int) (24 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(GestureBackListener listener) {
        this.listener = listener;
    }

    /** Swipe back on or off. */
    public void setGestureEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return tracking;
    }

    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = enabled && listener != null && (mode != 0 || downX <= edgeSize);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getX() - downX;
                if (tracking && !dragging && distance > touchSlop
                        && distance > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    listener.onSwipeStarted();
                }
                if (dragging) {
                    scrollTo(-(int) Math.max(distance, 0), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean back = dragging && event.getActionMasked() == MotionEvent.ACTION_UP
                        && event.getX() - downX > getWidth() / 3f;
                tracking = false;
                dragging = false;
                scrollTo(0, 0);
                if (back) {
                    listener.onSwipeBack();
                }
                break;
            default:
                break;
        }
        return dragging;
    }
}
