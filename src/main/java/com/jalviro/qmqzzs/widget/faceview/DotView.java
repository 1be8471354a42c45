/*
 * A single page-indicator dot that inflates dot_view into this frame and lets callers swap the
 * background of its dot child, as FaceView does to mark the selected face page.
 */
package com.jalviro.qmqzzs.widget.faceview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalviro.app.R;

public class DotView extends FrameLayout {
	private View dot;

	public DotView(Context context) {
		this(context, null);
	}

	public DotView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);


		inflate(context, R.layout.dot_view, this);
		dot = findViewById(R.id.dot);
	}

	public void setDotBackground(int resId) {
		dot.setBackgroundResource(resId);
	}
}
