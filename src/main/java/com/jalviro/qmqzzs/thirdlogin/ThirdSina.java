/*
 * Sina Weibo share and login handler. onInit must run first, because it creates the SSO handler
 * that login uses, the share API that sendMessage uses, registers the app with the Weibo client
 * and loads the stored account. login keeps its callback and starts SSO authorization;
 * onActivityResult forwards results to the SSO handler, and WeiboAuthCallback turns the outcome
 * into a saved Account or a failure. share stores its callback in a static field, builds a text
 * object and either sends at once or first loads the image on a background thread.
 */
package com.jalviro.qmqzzs.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.thirdlogin.callback.LoginCallback;
import com.jalviro.qmqzzs.thirdlogin.callback.ShareCallback;
import com.jalviro.qmqzzs.thirdlogin.model.Account;
import com.jalviro.qmqzzs.thirdlogin.model.ShareContent;
import com.jalviro.qmqzzs.thirdlogin.model.ShareItem;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.File;
import java.util.ArrayList;

public class ThirdSina extends BaseThird {

	/**
	 * Created in onInit; login uses it without a null check.
	 */
	private SsoHandler ssoHandler;

	/**
	 * Set by login and read by WeiboAuthCallback when authorization ends.
	 */
	private LoginCallback loginCallback;

	/**
	 * Static, so all instances share it and the latest share call's callback replaces earlier
	 * ones; onClear resets it.
	 */
	public static ShareCallback shareContent;

	public ThirdSina(Activity activity) {
		super(activity);
	}

	/**
	 * Stays null until onInit runs.
	 */
	private IWeiboShareAPI shareApi = null;

	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	private TextObject buildTextObject(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	/**
	 * Wraps the message in a request with a time-based transaction id and sends it with the saved
	 * token, or an empty token when no account is loaded; the result goes to SinaAuthListener.
	 */
	void sendMessage(WeiboMultiMessage weiboMessage) {
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(activity, "YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		String token = "";
		if (account != null) {
			token = account.getToken();
		}
		shareApi.sendRequest(activity, request, authInfo, token, new SinaAuthListener(this));
	}

	@Override
	public void onInit() {
		// The same app key, redirect URL and scope list are repeated in sendMessage.
		AuthInfo authInfo = new AuthInfo(activity, "YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new SsoHandler(activity, authInfo);
		//分享
		shareApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_SINA_APP_KEY");
		// Registration happens before any share request is sent through this API.
		shareApi.registerApp(); // 将应用注册到微博客户端
		//读取帐户信息
		account = loadAccount();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The null check lets results arrive before onInit without failing.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void share(ShareContent shareContent, final ShareCallback callback) {
		// The callback is kept for the duration of the share.
		ThirdSina.shareContent = callback;
		WeiboMultiMessage weibo = new WeiboMultiMessage();
		// 1. 初始化微博的分享消息
		if (!StringUtils.isBlankString(shareContent.getText())) {
			// Text and URL are joined by a space, so Hi and U give Hi U; a blank text leaves no
			// text object even when a URL is present.
			weibo.textObject = buildTextObject(shareContent.getText() + " " + shareContent.getUrl());
		}

		if (!StringUtils.isBlankString(shareContent.getImagePath())) {
			// An image must be loaded off the UI thread before it can be sent, so this path defers
			// sending to the task.
			new ShareImageTask(shareContent.getImagePath(), weibo).start();
		} else {
			// With no image the request is sent at once, possibly with no text object.
			sendMessage(weibo);
		}
	}

	@Override
	public void login(LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
		// The result arrives through WeiboAuthCallback after onActivityResult forwards it.
		ssoHandler.authorize(new WeiboAuthCallback());
	}

	@Override
	public ArrayList getShareItems() {
		// One item, the Weibo entry, is added to the base's empty list.
		ArrayList items = super.getShareItems();
		ShareItem item = new ShareItem(0, this);
		item.setIcon(activity.getResources().getDrawable(R.drawable.logo_sinaweibo));
		item.setName(activity.getResources().getString(R.string.sina));
		items.add(item);
		return items;
	}

	@Override
	public void onClear() {
		super.onClear();
		// Clearing the static field releases the callback stored by the last share.
		shareContent = null;
	}

	/**
	 * Background thread that prepares an image path and asks ImageLoadHelper to load it for the
	 * message.
	 */
	class ShareImageTask extends Thread {
		/**
		 * Reference to the enclosing handler, held as a field of the task that is passed to the
		 * load listener.
		 */
		final ThirdSina sina = ThirdSina.this;

		private String imagePath;

		WeiboMultiMessage message;

		ImageObject imageObject;

		public ShareImageTask(String imagePath, WeiboMultiMessage weibo) {
			this.imagePath = imagePath;
			this.message = weibo;
			// An empty image object, created with the task, that travels with it to the listener.
			imageObject = new ImageObject();
		}

		@Override
		public void run() {
			super.run();
			// A path that is not an existing local file, for example a remote URL, is passed
			// through unchanged.
			String imgPath = imagePath;
			//本地文件使用 file:// 地址
			File imgFile = new File(imagePath);
			if (imgFile.exists()) {
				imgPath = "file://" + imagePath;
			}
			//移除缓存
			ImageLoadHelper.removeCachedImage(imgPath);
			//加载图片
			ImageLoadHelper.loadImage(imgPath, new SinaImageLoadListener(this));
		}
	}

	/**
	 * Turns the SSO outcome into a LoginCallback call: success, failure or cancel.
	 */
	class WeiboAuthCallback implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle bundle) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);
			// Only a valid session builds an account; otherwise the code value from the bundle is
			// reported as the failure.
			if (oauth2AccessToken.isSessionValid()) {
				Account account = new Account();
				account.setToken(oauth2AccessToken.getToken());
				account.setUid(oauth2AccessToken.getUid());
				account.setExpires(oauth2AccessToken.getExpiresTime());
				// Saving first means loadAccount and later share requests see the new token.
				saveAccount(account);
				loginCallback.onSuccess(account);
			} else {
				// 当您注册的应用程序签名不正确时，就会收到错误Code，请确保签名正确
				String code = bundle.getString("code");
				loginCallback.onFailure(code);
			}
		}

		@Override
		public void onCancel() {
			// A user cancel is passed on unchanged.
			loginCallback.onCancel();
		}

		@Override
		public void onWeiboException(WeiboException weiboException) {
			// SDK errors are reported as a failure carrying the exception message.
			loginCallback.onFailure(weiboException.getMessage());
		}
	}
}
