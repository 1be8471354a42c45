/*
 * Single no-argument callback invoked to request a retry.
 */
package com.jalviro.qmqzzs.callback;

public interface RetryCallback {

	void onRetry();
}
