/*
 * Callback that reports either a GroupLabel on success or an error message.
 */
package com.jalviro.qmqzzs.callback;

import com.jalviro.qmqzzs.model.GroupLabel;

public interface ResponseCallback {

	public void onSuccess(GroupLabel group);

	public void onError(String message);
}
