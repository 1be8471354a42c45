/*
 * One platform's share and login entry points, each reporting its result through the callback it
 * is given.
 */
package com.jalviro.qmqzzs.thirdlogin.callback;

import com.jalviro.qmqzzs.thirdlogin.model.ShareContent;

/**
 * 第三方平台的分享和登录
 */
public interface ThirdPartyHandler {

	void share(ShareContent shareContent, ShareCallback callback);

	void login(LoginCallback callback);
}
