/*
 * Handles the answer to AuthenticationActivity's game-signature request. Code 1 moves on to
 * loading the login user, and any other code shows a dialog that only offers a return to the game.
 * A failed request shows a dialog with two buttons: retry runs checkAuthorize again, and return to
 * the game finishes the activity with type -4.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.widget.DialogBuilder;

/**
 * 游戏签名返回后的操作
 */
class SignCallback implements ApiRequest.ApiCallback {
	final AuthenticationActivity activity;
	
	SignCallback(AuthenticationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess2(BaseModel responseData) {
		handleSignResponse((ApiResponse) responseData);
	}
	
	public void handleSignResponse(ApiResponse response) {
		if (response.getCode() == 1) {
			activity.loadLoginUser();
		} else {
			// The button label is the return_game format string with the activity's appName filled
			// in.
			final String returnGame = String.format(activity.getString(R.string.return_game), activity.appName);
			new DialogBuilder(activity.activity)
			.setTitle(R.string.dialog_title)
			.setMessage(R.string.get_game_data_sign_failed)
			.setPositiveButton( returnGame, new ReturnGameClick(this))
			.setCancelable(false)
			.show();
		}
	}
	
	@Override
	public void onFailure(int errorCode, String errorMsg, ApiResponse response, Throwable throwable) {
		final String returnGame = String.format(activity.getString(R.string.return_game), activity.appName);
		String message=activity.activity.getString(R.string.get_game_data_sign_failed);
		
		// on a network error, show the exception's message instead
		if (errorCode == -1002 && throwable != null && !StringUtils.isEmpty(throwable.getMessage())) {
			// The message is replaced only when the throwable exists and its message is non-empty;
			// otherwise get_game_data_sign_failed stays.
			message = throwable.getMessage();
		}
		
		new DialogBuilder(activity.activity)
		.setTitle(R.string.dialog_title)
		.setMessage(message)
		.setPositiveButton(R.string.retry, new RetryAuthClick(this))
		.setNegativeButton( returnGame, new ReturnGameClick2(this))
		.setCancelable(false)
		.show();
	}
}
