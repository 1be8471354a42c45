/*
 * Runs after the screenshot is saved. It builds request parameters from the activity's gun,
 * attaches the temp PNG as an image/png file and sends them to the share service.
 * ScreenshotUploadCallback handles the answer.
 */
package com.jalviro.app.activity;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.UrlInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.request.RequestParams;

import java.io.File;

class ScreenshotUploadTask implements Runnable {
	final ScreenshotSaveThread parent;
	
	ScreenshotUploadTask(ScreenshotSaveThread parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("wid1", parent.activity.gun.getId());
		requestParams.put("wid2", parent.activity.gun.getId());
		requestParams.put("wtype", parent.activity.gun.getType());
		try {
			// If attaching the file throws, a share_fail toast is shown and no request is sent.
			requestParams.put("file", new File(AppConfig.Paths.TEMP_PNG), "image/png");
		} catch (Exception e) {
			parent.activity.showToast(parent.activity.getString(R.string.share_fail));
			return;
		}
		
		ApiRequest.request(parent.activity.activity, UrlInfo.class, "http://service.example/appservice/share/share_weapon", requestParams, true,
			new ScreenshotUploadCallback(this), true);
	}
}
