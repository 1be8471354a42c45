/*
 * Registers the app id with the WeChat API whenever any broadcast arrives, using the same
 * debug-dependent signature check as ThirdWeiChat, then logs that it ran. The API object is local
 * and is dropped once registration is done.
 */
package com.jalviro.qmqzzs.thirdlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalviro.app.AppConfig;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信Id注册处理
 */
public class WeiChatRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", AppConfig.Settings2.DEBUG_MODE ? false : true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        LoggerFactory.getInstance().log("WeiChatRegister", "WeiChatRegister onReceive");
    }
}
