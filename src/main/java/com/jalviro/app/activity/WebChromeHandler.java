package com.jalviro.app.activity;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.DialogBuilder;

class WebChromeHandler extends WebChromeClient {
	final WebActivity activity;
	
	WebChromeHandler(WebActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        DialogBuilder dialog = new DialogBuilder(view.getContext());
        dialog.setTitle(R.string.dialog_title).setMessage(message).setPositiveButton(R.string.confirm, null);
        dialog.setOnKeyListener(new DialogKeyListener(this));
        //禁止响应按back键的事件
        dialog.setCancelable(false);
        dialog.show();
        // The JsResult is confirmed right after show(), so the page's alert() returns at once
        // rather than waiting for the button.
        result.confirm();
        return true;
	}
	
	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
		 return super.onJsBeforeUnload(view, url, message, result);
	}
	
	 @Override
	    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
	        DialogBuilder dialog = new DialogBuilder(view.getContext());
	        dialog.setTitle(R.string.dialog_title).setMessage(message)
	                .setPositiveButton(R.string.confirm, new DialogConfirmClickListener(this, result))
	                .setNegativeButton(R.string.cancel, new DialogCancelClickListener(this, result));
	        // A cancel without a button press also answers the page, with cancel.
	        dialog.setOnCancelListener(new DialogCancelListener(this, result));
	        dialog.setOnKeyListener(new DialogBackKeyListener(this));
	        dialog.show();
	        return true;
	    }

	 @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	        super.onProgressChanged(view, newProgress);
 			int newProcess = (newProgress * 100);
			// The bar hides from 50 percent. At 100, image blocking is lifted once per load, since
			// WebPageClient.onPageStarted sets showProgress and this method clears it.
			if( newProgress >= 50) {
				activity.progressBar.setVisibility(View.GONE);
			}
			if( newProgress >= 100 && activity.showProgress) {
				view.getSettings().setBlockNetworkImage(false);
				activity.showProgress = false;
			} 
			
			// updateProgress receives the progress times 100, e.g. 37 percent is passed as 3700.
			activity.updateProgress(newProcess);
	 }

}
