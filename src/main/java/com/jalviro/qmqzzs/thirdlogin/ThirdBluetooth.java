/*
 * Shares text, and an image when one is given, by sending an ACTION_SEND intent straight to the
 * system Bluetooth send activity. It adds one share item with a Bluetooth icon, and its login does
 * nothing.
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

public class ThirdBluetooth extends BaseThird {

	public ThirdBluetooth(Activity activity) {
		super(activity);
	}

	@Override
	public void share(ShareContent shareContent, final ShareCallback callback) {
		// An empty or null path means a text-only share.
		String imageUrl = shareContent.getImagePath();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		if (TextUtils.isEmpty(imageUrl)) {
			intent.setType("plain/text");
		} else {
			// The path is treated as a local file and passed as a file URI in EXTRA_STREAM.
			File file = new File(imageUrl);
			Uri uri = Uri.fromFile(file);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("image/*");
		}
		intent.putExtra(Intent.EXTRA_TEXT, shareContent.getText());
		// An explicit component bypasses any chooser; startActivity throws
		// ActivityNotFoundException if that component is absent on the device.
		intent.setClassName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
		activity.startActivity(intent);
	}

	/**
	 * Bluetooth has no login; the callback is not called.
	 */
	@Override
	public void login(LoginCallback loginCallback) {
	}

	@Override
	public ArrayList getShareItems() {
		// The base returns a fresh empty list, so this list holds exactly one item.
		ArrayList items = super.getShareItems();
		ShareItem item = new ShareItem(0, this);
		item.setIcon(activity.getResources().getDrawable(R.drawable.logo_bluetooth));
		item.setName("蓝牙");
		items.add(item);
		return items;
	}
}
