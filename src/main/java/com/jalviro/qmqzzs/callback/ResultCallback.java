/*
 * Callback contract to read a result, receive one, and signal completion.
 */
package com.jalviro.qmqzzs.callback;

public interface ResultCallback {

	Object getResult();

	void onResult(Object result);

	void onComplete();
}
