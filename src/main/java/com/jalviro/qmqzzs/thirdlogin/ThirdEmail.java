/*
 * Shares through any mail app picked from a chooser, putting the title in the subject and the text
 * plus URL in the body, with an optional image attachment. It adds one share item named from
 * resources, and its login does nothing.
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

public class ThirdEmail extends BaseThird {

	public ThirdEmail(Activity activity) {
		super(activity);
	}

	@Override
	public void onInit() {

	}

	@Override
	public void share(ShareContent shareContent, final ShareCallback callback) {
		String imageUrl = shareContent.getImagePath();

		// No type is set here; each branch below sets one.
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		// imagePath is a local file path; it is wrapped as a file, as in the Bluetooth and SMS
		// shares.
		if (TextUtils.isEmpty(imageUrl)) {
			email.setType("plain/text");
		} else {
			Uri uri = Uri.fromFile(new File(imageUrl));
			// An image is sent as image/png, whatever its file format.
			email.setType("image/png");
			email.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		}
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, shareContent.getTitle());
		// The body is text, a CRLF, then the URL: text Hi and URL U give Hi\r\nU, and a null URL
		// appends the word null by Java string concatenation.
		email.putExtra(android.content.Intent.EXTRA_TEXT, shareContent.getText() + "\r\n" + shareContent.getUrl());
		// The chooser is titled with the app name, so the user picks the mail app.
		activity.startActivity(Intent.createChooser(email, activity.getString(R.string.app_name)));
	}

	/**
	 * Email has no login; the callback is not called.
	 */
	@Override
	public void login(LoginCallback loginCallback) {
	}

	@Override
	public ArrayList getShareItems() {
		ArrayList items = super.getShareItems();
		ShareItem item = new ShareItem(0, this);
		item.setIcon(activity.getResources().getDrawable(R.drawable.logo_email));
		item.setName(activity.getResources().getString(R.string.email));
		items.add(item);
		return items;
	}
}
