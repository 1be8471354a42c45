/*
 * Single no-argument callback used to signal a refresh request.
 */
package com.jalviro.qmqzzs.callback;

public interface RefreshCallback {

	public void onRefresh2();
}
