/*
 * Single-method listener notified when an operation is cancelled.
 */
package com.jalviro.qmqzzs.callback;

public interface CancelCallback {

	void onCancel();
}
