package com.jalviro.app.activity;

import android.view.View;
import android.view.ViewParent;

class ViewVisibilityRunnable implements Runnable {
	final UserInfoActivity activity;
	final View view;
	final int visibility;
	
	ViewVisibilityRunnable(UserInfoActivity parent, View view, int visibility) {
		this.activity = parent;
		this.view = view;
		this.visibility = visibility;
	}
	
	@Override
	public void run() {
         // Any exception during the update is caught and ignored, so the runnable ends silently.
         try
         {
             view.setVisibility(visibility);
             view.requestLayout();
             ViewParent parent = view.getParent();
             if (parent != null)
                 parent.requestLayout();
         }
         catch (Exception ex)
         {
         }
	}
	
}
