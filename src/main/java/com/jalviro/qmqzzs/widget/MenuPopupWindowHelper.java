package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

import com.actionbarsherlock.internal.widget.PopupWindowCompat;

/**
 * Holds a PopupWindowCompat built from the given context, attributes and style.
 */
public class MenuPopupWindowHelper
{
	private final Context context;
	private final PopupWindowCompat popupWindow;
	
	/**
	 * Creates the helper and its popup window.
	 * 
	 * @param context The Context the PopupWindow is running in, through which it
	 *            can access the current theme, resources, etc...
	 */
	public MenuPopupWindowHelper(Context context, AttributeSet attrs, int defStyle)
	{
		this.context = context;
		this.popupWindow = new PopupWindowCompat(context, attrs, defStyle);
		// The popup is set to work with the input method whether or not it has focus.
		this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}
}
