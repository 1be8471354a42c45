/*
 * Single no-argument callback invoked to signal that work is done.
 */
package com.jalviro.qmqzzs.callback;

public interface DoneCallback {
	public void onDone();
}
