/*
 * Receives share results from the Weibo SDK. onCreate creates and registers the API and passes the
 * launching intent to handleWeiboResponse, and onResponse forwards the outcome to
 * ThirdSina.shareContent before closing the page.
 */
package com.jalviro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalviro.qmqzzs.thirdlogin.ThirdSina;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 分享回调
 * 
 */
public class WBShareResponseActivity extends Activity implements IWeiboHandler.Response
{
    // IWeiboShareAPI的实例对象，主要用来发送请求、总线通信与接收微博的响应数据。
    private IWeiboShareAPI shareApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 创建微博API接口
        shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 向微博注册应用
        shareApi.registerApp();
        // 处理Sina API返回数据
        shareApi.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Handles a result delivered to an instance that is already running.
        super.onNewIntent(intent);
        // 处理Sina API返回数据
        shareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp)
    {
        if (ThirdSina.shareContent != null)
        {
            // errCode 0 reports success, 1 cancel, and 2 failure with the text "2"; any other code
            // calls no callback, and the page closes in every case.
            switch (baseResp.errCode)
            {
                case 0:
                    ThirdSina.shareContent.onSuccess();
                    break;
                case 1:
                    // 用户取消
                    ThirdSina.shareContent.onCancel();
                    break;
                case 2:
                    String errStr = String.valueOf(2);
                    ThirdSina.shareContent.onFailure(errStr);
                    break;
            }
        }

        // 最后结束界面
        finish();
    }
}
