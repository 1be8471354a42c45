/*
 * Background thread that shows the crash message as a long toast; out-of-memory text includes the
 * stack trace only in debug mode, while other errors always include it.
 */
package com.jalviro.app;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
	final CrashHandler crashHandler;
	final boolean outOfMemory;
	final String stackTrace;
	
	CrashToastThread(CrashHandler crashHandler, boolean outOfMemory, String stackTrace) {
		this.crashHandler = crashHandler;
		this.outOfMemory = outOfMemory;
		this.stackTrace = stackTrace;
	}
	
	@Override public void run() {
		String toastText = outOfMemory ? 
				crashHandler.context.getText(R.string.out_of_memory) + "\n" + (AppConfig.Settings2.DEBUG_MODE  ? stackTrace : "")
				: crashHandler.context.getText(R.string.exit_throwable) + "\n" + stackTrace;
		// The thread needs its own Looper for Toast to work; loop blocks until the process exits.
		Looper.prepare();
		Toast.makeText(crashHandler.context, toastText, Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
