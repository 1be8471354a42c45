package com.jalviro.app.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
	final WebActivity activity;
	
	WebPageClient(WebActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void onPageFinished(WebView view, final String url) {
		activity.onPageFinishedTitle(view, url);
	}
	
	@Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        // Each new page unblocks network images and sets showProgress, which WebChromeHandler
        // clears when progress reaches 100.
        view.getSettings().setBlockNetworkImage(false);
		activity.showProgress = true;
		activity.progressBar.setVisibility(View.VISIBLE);
        activity.onPageStartedTitle(view, url, favicon);
	}
	
   @Override
   public void onReceivedError(WebView view, int errorCode, String description,  
	      String failingUrl)  
	  {  
	      // A load error only shows a toast with the WebView's description; nothing else is
	      // changed.
	      activity.showToast("Oh no! " + description);  
	  }  
   
   @Override
   public boolean shouldOverrideUrlLoading(WebView view, final String url) {
       return activity.shouldLoadUrl(view, url);
   }
}
