package com.jalviro.app.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * A cancelled dialog resolves the JavaScript confirm() as false.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
	final WebChromeHandler chromeClient;
	final JsResult result;
	
	DialogCancelListener(WebChromeHandler parent, JsResult result) {
		this.chromeClient = parent;
		this.result = result;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		result.cancel();
	}
	
}
