/*
 * Callback that reports progress as a single integer loaded amount.
 */
package com.jalviro.qmqzzs.callback;

public interface ProgressCallback {

	void onProgress(int loaded);
}
