/*
 * Keeps its height tied to its width through heightRatio. When the ratio is above zero, onMeasure
 * takes the width from the spec and sets height to width times ratio, truncated; for example,
 * width 400 and ratio 0.75 give 300. A ratio of zero or less falls back to normal ImageView
 * measuring.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class DynamicHeightImageView extends ImageView {
	
	/**
	 * 比重
	 */
	private double heightRatio;

	public DynamicHeightImageView(Context context) {
		super(context);
	}

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public double getHeightRatio() {
		return heightRatio;
	}
	
	/**
	 * @see {@link android.view.View#onMeasure(int, int)} 
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (heightRatio > 0.0) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width * heightRatio);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	/**
	 * @param ratio 设置图片比重
	 */
	public void setHeightRatio(double ratio) {
		// An unchanged ratio skips requestLayout, avoiding a needless measure pass.
		if (ratio != heightRatio) {
			heightRatio = ratio;
			requestLayout();
		}
	}

}
