/*
 * Shares title, text and URL through a messaging app picked from a chooser, switching to a send
 * intent aimed at the MMS compose screen when an image path is given. It adds one share item named
 * from resources, and its login does nothing.
 */
package com.jalviro.qmqzzs.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.thirdlogin.callback.LoginCallback;
import com.jalviro.qmqzzs.thirdlogin.callback.ShareCallback;
import com.jalviro.qmqzzs.thirdlogin.model.ShareContent;
import com.jalviro.qmqzzs.thirdlogin.model.ShareItem;

import java.io.File;
import java.util.ArrayList;

public class ThirdSms extends BaseThird {

	public ThirdSms(Activity activity) {
		super(activity);
	}

	@Override
	public void share(ShareContent shareContent, final ShareCallback callback) {
		// Any exception thrown while building or starting the intent is caught and ignored.
		try {
			String imageUrl = shareContent.getImagePath();
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
			intent.setType("vnd.android-dir/mms-sms");
			if (!TextUtils.isEmpty(imageUrl)) {
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/*");
				File file = new File(imageUrl);
				Uri uri = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
			}
			// The body joins title, text and URL with CRLF, so T, X and U give T\r\nX\r\nU.
			intent.putExtra("sms_body", shareContent.getTitle() + "\r\n" + shareContent.getText() + "\r\n" + shareContent.getUrl());
			// The chooser, titled with the app name, wraps both the plain and the image intent.
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
		} catch (Exception e) {
		}
	}

	/**
	 * SMS has no login; the callback is not called.
	 */
	@Override
	public void login(LoginCallback loginCallback) {
	}

	@Override
	public ArrayList getShareItems() {
		// One SMS item is added to the base's empty list.
		ArrayList items = super.getShareItems();
		ShareItem item = new ShareItem(0, this);
		item.setIcon(activity.getResources().getDrawable(R.drawable.logo_shortmessage));
		item.setName(activity.getResources().getString(R.string.sms));
		items.add(item);
		return items;
	}
}
