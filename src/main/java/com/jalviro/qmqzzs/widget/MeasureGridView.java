/*
 * A GridView that measures to the full height of its rows instead of the height its parent offers,
 * and turns off over-scroll after inflation.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

import java.lang.reflect.Method;

public class MeasureGridView extends GridView
{
	public MeasureGridView(Context context)
	{
		super(context);
	}

	public MeasureGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public MeasureGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate(){
        super.onFinishInflate();
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                // Looked up by reflection and only on API 11 or later; any failure is printed and
                // inflation still completes.
                final Method method = getClass().getMethod("setOverScrollMode", int.class);
                method.setAccessible(true);
                method.invoke(this, 0x02); // View.OVER_SCROLL_NEVER;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// MAX_VALUE >> 2 is 536870911, which fits the 30 size bits of a MeasureSpec. AT_MOST lets
		// the grid take as much height as its rows need, up to that cap.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
