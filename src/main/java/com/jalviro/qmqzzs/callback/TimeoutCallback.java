/*
 * Single no-argument callback invoked when a timeout occurs.
 */
package com.jalviro.qmqzzs.callback;

public interface TimeoutCallback {
	public void onTimeout();
}
