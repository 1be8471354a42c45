/*
 * Keeps horizontal drags inside a pager nested in a scrolling parent, and hands a drag to the
 * parent only when it goes past the first or last page. dispatchTouchEvent switches the parent's
 * interception on or off, then passes every event on to the superclass.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends CustomViewPager {
	private float downX;
	/**
	 * 1 means the current gesture still belongs to this pager and the edge checks run; 0 means it
	 * was handed to the parent, so later moves skip the checks.
	 */
	private int swipeState=1;
	private boolean pagingEnabled;
	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pagingEnabled=true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(pagingEnabled){
			float x = ev.getX();
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					getParent().requestDisallowInterceptTouchEvent(true);
					swipeState=1;
					downX = x;
					break;
				case MotionEvent.ACTION_MOVE:
					if (swipeState==1) {
						if (x - downX > 5) {
							//已在第一页仍向右拖动，交给父控件处理
							if(getCurrentItem()==0) {
								swipeState = 0;
								getParent().requestDisallowInterceptTouchEvent(false);
							}
						}
						if (x - downX < -5) {
							//已在最后一页仍向左拖动，交给父控件处理
							if(getCurrentItem()==(getAdapter().getCount()-1)) {
								swipeState = 0;
								getParent().requestDisallowInterceptTouchEvent(false);
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
			}
		}

		return  super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setDispatchTouchEvent(boolean isTrue){
		pagingEnabled=isTrue;
	}
}
