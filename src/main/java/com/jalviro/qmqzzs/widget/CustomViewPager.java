/*
 * A ViewPager that can be locked against user paging and whose private scroller is replaced by a
 * PagerScroller built with this pager and ViewPager's own interpolator. Touch handlers are wrapped
 * so exceptions thrown inside ViewPager are logged and the event is reported as unhandled.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {

	private boolean scrollEnabled = true;
	/**
	 * Stored for getDuration; its default is 600.
	 */
	int duration = 600;

	public int getDuration() {
		return duration;
	}
	/**
	 * The scroller is replaced only by the constructor that takes attributes.
	 */
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	/**
	 * Reads ViewPager's private static interpolator and its private scroller field by name; if
	 * either lookup fails, the stack trace is printed and the default scroller stays.
	 */
	private void initScroller() {
		try {
			Field f = ViewPager.class.getDeclaredField("mScroller");

			f.setAccessible(true);
			Field ff = ViewPager.class.getDeclaredField("sInterpolator");
			ff.setAccessible(true);
			Interpolator sInterpolator = (Interpolator) ff.get(null);
			f.set(this, new PagerScroller(this, getContext(), sInterpolator));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// With scrolling disabled the pager never intercepts, so its children keep every
			// touch.
			return scrollEnabled && super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
            LoggerFactory.getInstance().log("forum_app", e.getMessage(), e);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events are also refused while scrolling is disabled.
		return scrollEnabled && super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Exceptions from ViewPager layout are printed and that layout pass is skipped.
		try {
			super.onLayout(changed, l, t, r, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// Returns false when disabled or when ViewPager throws, which it logs.
			return scrollEnabled && super.onTouchEvent(ev);
		} catch (Exception e) {
            LoggerFactory.getInstance().log("forum_app", e.getMessage(), e);
		}
		return false;
	}

	public void setCanScroll(boolean canScroll) {
		scrollEnabled = canScroll;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
