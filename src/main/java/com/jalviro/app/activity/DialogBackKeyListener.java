package com.jalviro.app.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes every key, including back, for the confirm dialog.
 */
class DialogBackKeyListener implements DialogInterface.OnKeyListener {
	final WebChromeHandler chromeClient;
	
	DialogBackKeyListener(WebChromeHandler parent) {
		this.chromeClient = parent;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// 默认返回的false,这里false表示物理按键事件继续向下传递，传递给当前页面。
		//如果true表示物理按键停止传递
		return true;
	}
	
}
