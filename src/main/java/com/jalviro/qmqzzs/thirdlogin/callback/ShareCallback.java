/*
 * Outcome of a share: success, a failure message, or cancellation.
 */
package com.jalviro.qmqzzs.thirdlogin.callback;

/**
 * 分享结果
 */
public interface ShareCallback {

	void onSuccess();

	void onFailure(String message);

	void onCancel();
}
