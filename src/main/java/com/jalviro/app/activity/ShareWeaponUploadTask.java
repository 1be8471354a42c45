/*
 * Sends the ids of the two compared guns, with the temp PNG attached as an image/png file, to the
 * share service. The answer goes to ShareWeaponCallback.
 */
package com.jalviro.app.activity;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.UrlInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.request.RequestParams;

import java.io.File;

class ShareWeaponUploadTask implements Runnable {
	final ArmoryImageCheckThread parent;
	
	ShareWeaponUploadTask(ArmoryImageCheckThread parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("wid1", parent.activity.gunOne.getId());
		requestParams.put("wid2", parent.activity.gunTwo.getId());
		// If attaching the file throws, a share_fail toast is shown and no request is made.
		try {
			requestParams.put("file", new File(AppConfig.Paths.TEMP_PNG), "image/png");
		} catch (Exception e) {
			parent.activity.showToast(parent.activity.getString(R.string.share_fail));
			return;
		}
		
		// Unlike ScreenshotUploadTask, this request also passes whether AppState reports a
		// logged-in user.
		ApiRequest.request(parent.activity.activity, UrlInfo.class, "http://service.example/appservice/share/share_weapon", requestParams, true, 
			AppState.getInstance().isLoggedIn(), new ShareWeaponCallback(this), true);
	}
}
