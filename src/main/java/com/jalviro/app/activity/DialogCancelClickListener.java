package com.jalviro.app.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * The negative button resolves the JavaScript confirm() as false.
 */
class DialogCancelClickListener implements android.content.DialogInterface.OnClickListener {
	final WebChromeHandler chromeClient;
	final JsResult result;
	
	DialogCancelClickListener(WebChromeHandler parent, JsResult result) {
		this.chromeClient = parent;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        result.cancel();
	}
	
}
