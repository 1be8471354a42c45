/*
 * A ListView that reports the height of all its rows rather than the height its parent offers, and
 * disables over-scroll after inflation.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Method;

public class MeasureListView extends ListView
{
	public MeasureListView(Context context)
	{
		super(context);
	}

	public MeasureListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MeasureListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate(){
        super.onFinishInflate();
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                // Uses reflection on the runtime class, only from API 11; exceptions are printed
                // and ignored so that inflation continues.
                final Method method = getClass().getMethod("setOverScrollMode", int.class);
                method.setAccessible(true);
                method.invoke(this, 0x02); // View.OVER_SCROLL_NEVER;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
        // Set a large size...  
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        // Then call the superclass to actually do the measuring  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
	
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// Plain delegation that adds no behaviour.
		super.setAdapter(adapter);
	}
}
