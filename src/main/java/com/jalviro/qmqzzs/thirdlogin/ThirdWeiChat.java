/*
 * Shares to WeChat chats or Moments through the WeChat SDK. onInit creates and registers the API
 * object that share sends through, so it must run before share, and onClear unregisters it. When
 * there is an image path, share builds a webpage message with a 150x150 JPEG thumbnail; otherwise
 * it builds a webpage or plain text message. The scene is then chosen from type. The share
 * callback is kept in a public static field and cleared in onClear.
 */
package com.jalviro.qmqzzs.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.app.utils.BitmapUtils;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.thirdlogin.model.ShareContent;
import com.jalviro.qmqzzs.thirdlogin.model.ShareItem;
import com.jalviro.qmqzzs.thirdlogin.callback.LoginCallback;
import com.jalviro.qmqzzs.thirdlogin.callback.ShareCallback;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * 微信
 */
public class ThirdWeiChat extends BaseThird {

    /**
     * Static, so only the latest share's callback is held; each share overwrites it.
     */
    public static ShareCallback shareCallback; // to weichat callback

    private IWXAPI api;

    public ThirdWeiChat(Activity activity) {
        super(activity);
    }

    @Override
    public void onInit() {
        // Signature checking is on only when debug mode is off.
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", AppConfig.Settings2.DEBUG_MODE ? false : true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void login(LoginCallback loginCallback) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void share(ShareContent shareContent, ShareCallback shareCallback) {
        ThirdWeiChat.shareCallback = shareCallback;
        final String imageUrl = shareContent.getImageUrl();
        SendMessageToWX.Req req;
        // A non-blank image value is treated as a local file path, read by decodeFile here and by
        // setImagePath below.
        if (!StringUtils.isBlankString(imageUrl)) {
            final WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareContent.getUrl();
            WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObject);
            Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
            // A file that can't be read gives the launcher icon as thumbnail, as a share without an image does.
            if (bmp == null) bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
            // The thumbnail is fixed at 150x150, and the source bitmap is recycled right after
            // scaling, unless it already was that size and so is the thumbnail itself.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            if (thumbBmp != bmp) bmp.recycle();
            wxMediaMessage.thumbData = BitmapUtils.toSquareJpeg(thumbBmp, true);
            wxMediaMessage.title = shareContent.getTitle();
            // With no URL, the webpage object is swapped for an image object pointing at the same
            // file, while the thumbnail, title and description stay.
            if (StringUtils.isBlankString(webpageObject.webpageUrl)) {  // assign an image object
                final WXImageObject imageObject = new WXImageObject();
                imageObject.setImagePath(imageUrl);
                wxMediaMessage.mediaObject = imageObject;
            }
            wxMediaMessage.description = shareContent.getSummary();
            req = new SendMessageToWX.Req();
            // Prefix plus current milliseconds, so a share at 1700 ms gets "img1700".
            req.transaction = buildTransaction("img");
            req.message = wxMediaMessage;
        } else {
            WXMediaMessage wXMediaMessage = new WXMediaMessage();
            // With neither image nor URL, a plain text message joins title and summary with two
            // carriage returns and carries no thumbnail.
            if (StringUtils.isEmpty(shareContent.getUrl())) {
                WXTextObject wxTextObject = new WXTextObject();
                wxTextObject.text = shareContent.getTitle() + "\r\r" + shareContent.getSummary();
                wXMediaMessage.mediaObject = wxTextObject;
            } else {
                WXWebpageObject webpageObject = new WXWebpageObject(shareContent.getUrl());
                wXMediaMessage.mediaObject = webpageObject;
                // A URL without an image uses the launcher icon, scaled and recycled the same way
                // as above.
                Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                if (thumbBmp != bmp) bmp.recycle();
                wXMediaMessage.thumbData = BitmapUtils.toSquareJpeg(thumbBmp, true);
                wXMediaMessage.title = shareContent.getTitle();
                wXMediaMessage.description = shareContent.getSummary();
            }

            req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = wXMediaMessage;
        }

        // 0 sends to a chat and 1 to Moments, matching getShareItems; any other type leaves the
        // scene unset.
        switch (type) {
            case 0: // to friend
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:// to moments
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                // Moments shows a link by its title, so a blank title is filled from the
                // description.
                if (StringUtils.isBlankString(req.message.title)) {
                    req.message.title = req.message.description;
                }
                break;
        }

        // Nothing is reported from here; any later result can reach the caller only through the
        // static callback stored above.
        api.sendReq(req);
    }

    @Override
    public ArrayList getShareItems() {
        ArrayList items = super.getShareItems();

        final ShareItem friendItem = new ShareItem(0, this);
        friendItem.setIcon(activity.getResources().getDrawable(R.drawable.logo_wechat));
        friendItem.setName(activity.getString(R.string.weichat_friend));
        items.add(friendItem);

        final ShareItem friendCircleItem = new ShareItem(1, this);
        friendCircleItem.setIcon(activity.getResources().getDrawable(R.drawable.logo_wechatmoments));
        friendCircleItem.setName(activity.getString(R.string.weichat_friend_circle));
        items.add(friendCircleItem);

        return items;
    }

    @Override
    public void onClear() {
        // The static callback is dropped so it no longer holds the last caller's objects.
        super.onClear();
        api.unregisterApp();
        shareCallback = null;
    }

    private String buildTransaction(String type) {
        // A null prefix gives the milliseconds alone, e.g. "1700"; otherwise "text" at 1700 ms
        // gives "text1700".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
