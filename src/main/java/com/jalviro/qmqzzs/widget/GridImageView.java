/*
 * Resizes its measured box to match the drawable's aspect ratio after the normal ImageView
 * measure, then clamps the result to minimums derived from 15sp and 33sp and to a maximum height
 * of two-thirds of the screen. Wide images keep the measured width and scale their height. Tall or
 * square images keep the measured height and scale their width. setIsMeasure(false) turns the
 * adjustment off, and no drawable leaves the normal size.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

public class GridImageView extends ImageView {

	/** 是否应用equalsWidth */
	private boolean equalsWidth = false;
	
	/** 是否允许计算 */
	private boolean measureEnabled = true;
	
	/** 上下文 */
	private Context context;  
	
	public GridImageView(Context context) {
		super(context);
		this.context = context;
	}

	public GridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public GridImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// 如果不允许计算
		if (!measureEnabled) return;
		
		// 如果 没有图片
		Drawable drawable = getDrawable();
		if (drawable == null) return;
		
		// 获取图片实际高宽
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
	 
		// 如果图片是矮胖型(高度小)
		int viewWidth, viewHeight;
		// Wide case example: a measured width of 300 and a 600x200 drawable give a height of 100.
		// With equalsWidth set and a 200x100 drawable in a 300-wide view, the natural 200x100 is
		// used instead.
		if (drawableWidth > drawableHeight) {
			
			// 定图片和图片宽为mesuareWidth
			viewWidth = getMeasuredWidth();
			
			if (!equalsWidth || viewWidth <= drawableWidth) {
				viewHeight = (int) (drawableHeight * ((float) viewWidth / drawableWidth));
			} else {
				viewHeight = drawableHeight;
				
				viewWidth = drawableWidth;
			}
			
			
		// 如果图片是高窄型(高大)
		} else {
			
			// 定图片实际高，图片高度是mesaureHeight
			viewHeight = getMeasuredHeight();
			// Example: a measured height of 400 and a 100x200 drawable give a width of 200.
			viewWidth = (int) (drawableWidth * ((float) viewHeight / drawableHeight));
		}
		
		// 限制最小和最大尺寸
		try {
			int minHeight = (int) DensityUtils.spToPx(context, 15.0F);
			int minWidth = (int) DensityUtils.spToPx(context, 33.0F);
			
			// The maximum is checked only when the minimum did not apply. For example, a screen
			// height of 1920 caps the height at 1920 - 640 = 1280.
			if (minHeight != 0 && minHeight > viewHeight) {
				viewHeight = minHeight;
			} else {
				int screenHeight = SystemUtils.getScreenHeight(context);
				int maxHeight = screenHeight - screenHeight / 3;
				if (viewHeight > maxHeight) {
					viewHeight = maxHeight;
				}
			}
			
			if (minWidth != 0 && minWidth > viewWidth) {
				viewWidth = minWidth;
			}
		} catch (Exception e) {
			LoggerFactory.getInstance().error("forum_app", "GridImageView onMeasure(...) err|" + e.toString(), e);
		}
		
		// 重新定宽高
		setMeasuredDimension(viewWidth, viewHeight);
	}
	
	/** 设置应用equalsWidth */
	public void setEqualsWidth(boolean equalsWidth) {
		this.equalsWidth = equalsWidth;
	}

	/** 设置是否允许计算 */
	public void setIsMeasure(boolean measureEnabled) {
		// false leaves the size measured by ImageView unchanged.
		this.measureEnabled = measureEnabled;
	}
	
	
}
