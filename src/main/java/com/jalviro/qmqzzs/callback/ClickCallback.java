/*
 * Single no-argument callback that implementers use to unregister their listeners.
 */
package com.jalviro.qmqzzs.callback;

public interface ClickCallback {

	void unregisterListeners();

}
