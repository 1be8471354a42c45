package com.jalviro.app.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * The positive button resolves the JavaScript confirm() as true.
 */
class DialogConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	final WebChromeHandler chromeClient;
	final JsResult result;
	
	DialogConfirmClickListener(WebChromeHandler parent, JsResult result) {
		this.chromeClient = parent;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        result.confirm();
	}
	
}
