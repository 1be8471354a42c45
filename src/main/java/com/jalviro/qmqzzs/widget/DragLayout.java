/*
 * A side drawer: dragging the main child to the right reveals a left panel while the main content
 * shrinks, the left panel grows and fades in, and the background darkens. ViewDragHelper moves the
 * main layout, and every position change goes through dispatchDragOffset, which turns the offset
 * into a 0..1 fraction, applies the visual effects and notifies the DragListener of drag, open and
 * close. Interception needs both the drag helper and a gesture detector that accepts only mostly
 * horizontal scrolls. The layout must be inflated with a RelativeLayout first and a
 * DragLayoutMainLayout second.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.nineoldandroids.view.ViewHelper;

public class DragLayout extends FrameLayout {

	DragLayoutMainLayout mainLayout;
	RelativeLayout leftLayout;
	/**
	 * 40% of the main layout's measured width, set in onSizeChanged; for a 1080 px wide main
	 * layout it is 432.
	 */
	int dragRange;
	int mainWidth;
	int mainHeight;
	/**
	 * Current left edge of the main layout, from 0 (closed) to dragRange (open).
	 */
	int draggedOffset;
	ImageView shadowView;
	private Context context;

	boolean shadowEnabled = true;
	private DragListener dragListener;

	public static enum DragStatus {
		Drag, Open, Close
	}

	private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the main layout can be dragged; the left panel stays put.
			return child == mainLayout;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the main layout between 0 and dragRange horizontally.
			if (child == mainLayout) {
				if (left < 0)
					return 0;
				if (left > dragRange)
					return dragRange;
			}
			return left;
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			super.onViewCaptured(capturedChild, activePointerId);
		}

		@Override
		public void onViewDragStateChanged(int state) {
			super.onViewDragStateChanged(state);
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Stored before dispatch so getStatus sees the new offset when dispatchDragOffset
			// compares states.
			draggedOffset = left;
			if (changedView == mainLayout)
				dispatchDragOffset(draggedOffset);
			super.onViewPositionChanged(changedView, left, top, dx, dy);
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			super.onViewReleased(releasedChild, xvel, yvel);
			// open
			if (draggedOffset > 0) {
				// A release past half the range opens, e.g. 250 > 216 with a range of 432;
				// anything less closes.
				if (draggedOffset > dragRange * 0.5f) {
					open();
				} else {
					close();
				}
			}
			// close
			else {
				if (draggedOffset < -dragRange * 0.1f) {
					open();
				} else {
					close();
				}
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			if (child == mainLayout)
				return dragRange;
			return super.getViewHorizontalDragRange(child);
		}
	};
	private ViewDragHelper dragHelper;
	private DragStatus status = DragStatus.Close;

	/**
	 * Blends each ARGB channel linearly from start to end. With black to transparent at fraction
	 * 0.5, alpha becomes 255 + (int)(0.5 * -255) = 128 and the color channels stay 0.
	 */
	private Integer evaluateColor(float fraction, Object originalColor, Integer endColor) {
		int startInt = (Integer) originalColor;

		int startA = (startInt >> 24) & 0xff;

		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = startInt & 0xff;

		int endInt = endColor;
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;

		return (int) ((startA + (int) (fraction * (endA - startA))) << 24)
				| (int) ((startR + (int) (fraction * (endR - startR))) << 16) | (int) ((startG + (int) (fraction * (endG - startG))) << 8) | (int) ((startB + (int) (fraction * (endB - startB))));
	}

	/**
	 * f is the drag fraction from 0 to 1. At f = 0.5 the main layout scales to 0.85, and the left
	 * panel sits at -width/4.6, scaled to 0.75 with alpha 0.5.
	 */
	private void applyDragProgress(float f) {
		float factor = 1 - f * 0.3f;
		ViewHelper.setScaleX(mainLayout, factor);
		ViewHelper.setScaleY(mainLayout, factor);

		// Slides the left panel from -width/2.3 at f = 0 to 0 at f = 1.
		float leftTranX = -leftLayout.getWidth() / 2.3f + leftLayout.getWidth() / 2.3f * f;
		ViewHelper.setTranslationX(leftLayout, leftTranX);
		ViewHelper.setScaleX(leftLayout, 0.5f + 0.5f * f);
		ViewHelper.setScaleY(leftLayout, 0.5f + 0.5f * f);
		ViewHelper.setAlpha(leftLayout, f);

		if (shadowEnabled) {
			ViewHelper.setScaleX(shadowView, factor * 1.4f * (1 - 0.12f * f));
			ViewHelper.setScaleY(shadowView, factor * 1.85f * (1 - 0.12f * f));
		}

		// A black filter over the background at f = 0 fades to transparent at f = 1.
		int color = (Integer) evaluateColor(f, Color.BLACK, Color.TRANSPARENT);
		getBackground().setColorFilter(color, PorterDuff.Mode.SRC_OVER);
	}

	private void dispatchDragOffset(int draggedOffset2) {
		if (dragListener != null) {
			// Effects and callbacks are only applied when a listener is set.
			float f = draggedOffset2 / (float) dragRange;

			applyDragProgress(f);
			dragListener.onDrag(f);

			// The previous status is captured before getStatus recomputes it, so onClosed or
			// onOpened fires only on the move into that state.
			DragStatus lastStatus = status;
			if (lastStatus != getStatus() && status == DragStatus.Close)
				dragListener.onClosed();
			else if (lastStatus != getStatus() && status == DragStatus.Open)
				dragListener.onOpened();
		}
	}

	class HorizontalScrollDetector extends GestureDetector.SimpleOnGestureListener {
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Accepts a scroll only when it is at least as horizontal as it is vertical.
			return (Math.abs(distanceY) > Math.abs(distanceX)) ? false : true;
		}
	}

	private GestureDetectorCompat gestureDetector;

	public void open() {
		open(true);
	}

	public void open(boolean animate) {
		if (animate) {
			// Starts a settle animation that computeScroll continues frame by frame.
			if (dragHelper.smoothSlideViewTo(mainLayout, dragRange, 0)) {
				ViewCompat.postInvalidateOnAnimation(this);
			}
		} else {
			// Without animation the offset is set and the main layout moved at once, then the same
			// dispatch path runs as during a drag.
			draggedOffset = dragRange;
			mainLayout.layout(dragRange, 0, dragRange + mainWidth, mainHeight);
			dispatchDragOffset(dragRange);
		}
	}

	public void close() {
		close(true);
	}

	public void close(boolean animate) {
		if (animate) {
			if (dragHelper.smoothSlideViewTo(mainLayout, 0, 0)) {
				ViewCompat.postInvalidateOnAnimation(this);
			}
		} else {
			draggedOffset = 0;
			mainLayout.layout(0, 0, mainWidth, mainHeight);
			dispatchDragOffset(0);
		}
	}

	@Override
	public void computeScroll() {
		// Keeps posting animation frames until the drag helper has settled.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetectorCompat(context, new HorizontalScrollDetector());
		dragHelper = ViewDragHelper.create(this, dragCallback);
	}

	/**
	 * Derived from draggedOffset and stored in status: 0 is Close, exactly dragRange is Open,
	 * anything between is Drag.
	 */
	public DragStatus getStatus() {
		if (draggedOffset == 0)
			status = DragStatus.Close;
		else if (draggedOffset == dragRange)
			status = DragStatus.Open;
		else
			status = DragStatus.Drag;
		return status;
	}

	public ViewGroup getVg_left() {
		return leftLayout;
	}

	public ViewGroup getVg_main() {
		return mainLayout;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The shadow is inserted at index 1, between the left panel and the main layout, which
		// moves the main layout to index 2.
		if (shadowEnabled) {
			shadowView = new ImageView(context);
			shadowView.setImageResource(R.drawable.shadow);
			LayoutParams shadowP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			addView(shadowView, 1, shadowP);
		}

		leftLayout = (RelativeLayout) getChildAt(0);
		mainLayout = (DragLayoutMainLayout) getChildAt(shadowEnabled ? 2 : 1);

		mainLayout.setDragLayout(this);
		leftLayout.setClickable(true);
		mainLayout.setClickable(true);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// The left panel is always given the drag range as its width, whatever its XML size.
		LayoutParams leftP = new LayoutParams(dragRange, ViewGroup.LayoutParams.MATCH_PARENT);

		leftLayout.setLayoutParams(leftP);
		leftLayout.layout(0, 0, dragRange, mainHeight);

		if (shadowEnabled)
			shadowView.layout(0, 0, r - l, b - t);

		// Placing the main layout at draggedOffset keeps an open or partly dragged drawer in place
		// across relayouts.
		mainLayout.layout(draggedOffset, 0, draggedOffset + mainWidth, mainHeight);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Reads the main layout's measured size, which the layout and drag-range math use.
		mainWidth = mainLayout.getMeasuredWidth();
		mainHeight = mainLayout.getMeasuredHeight();
		dragRange = (int) (mainWidth * 0.4f);
	}


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The non-short-circuit & lets both the drag helper and the gesture detector see every
        // event, so their internal tracking stays complete.
        return dragHelper.shouldInterceptTouchEvent(ev) & gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Exceptions from the drag helper are logged; the event is still reported as handled.
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            LoggerFactory.getInstance().log("forum_app", "DragLayout onTouchEvent Exception", e);
        }
        return true;
    }

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public static interface DragListener {
		void onOpened();

		void onDrag(float fraction);

		void onClosed();
	}
}
