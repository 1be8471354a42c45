/*
 * Main content pane of DragLayout: while the drawer is not fully closed it intercepts every touch
 * so its children get none, and a touch release closes the drawer. setDragLayout must be called
 * before any touch arrives; DragLayout.onFinishInflate does this.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DragLayoutMainLayout extends RelativeLayout {

	private DragLayout dragLayout;

	public DragLayoutMainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragLayoutMainLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts everything whenever the drawer is dragged or open.
		return dragLayout.getStatus() != DragLayout.DragStatus.Close || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragLayout.getStatus() != DragLayout.DragStatus.Close) {
			// Only the release closes the drawer; down and move events are consumed without
			// action.
			if (event.getAction() == MotionEvent.ACTION_UP)
				dragLayout.close();
			return true;
		}

		return super.onTouchEvent(event);
	}

	public void setDragLayout(DragLayout dragLayout) {
		this.dragLayout = dragLayout;
	}

}
