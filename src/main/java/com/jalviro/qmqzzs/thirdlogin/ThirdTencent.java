/*
 * Offers three Tencent share targets, QQ, Qzone and Tencent Weibo, plus QQ login. getShareItems
 * adds one item each with numbers 0, 1 and 2, and share switches on the type set from the picked
 * item. QQ and Qzone go straight through the Tencent instance. Weibo needs a token, so it uses the
 * live session or the saved account, or else logs in first and continues in TencentLoginCallback.
 * Login results come back through TencentLoginListener into parseLoginResult, which sets the token
 * on the Tencent instance and saves the account. onActivityResult must be forwarded so both SDKs
 * receive their results.
 */
package com.jalviro.qmqzzs.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.thirdlogin.model.Account;
import com.jalviro.qmqzzs.thirdlogin.model.ShareContent;
import com.jalviro.qmqzzs.thirdlogin.model.ShareItem;
import com.jalviro.qmqzzs.thirdlogin.callback.LoginCallback;
import com.jalviro.qmqzzs.thirdlogin.callback.ShareCallback;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.tencent.connect.auth.QQToken;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 腾讯有关登陆操作
 */
public class ThirdTencent extends BaseThird {

    /**
     * Created in onInit and recreated by the QQ and Qzone paths when null; login fails at once
     * while it is null.
     */
    Tencent tencent;
    /**
     * Set on each Weibo share or by TencentLoginCallback after a login; sendShareMessage posts
     * through it and onActivityResult forwards to it when set.
     */
    Weibo   weibo;  // 微博相关操作
    /**
     * Built once on the first Weibo share, not cancelable, then reused; TencentLoginCallback and
     * TencentShareUiListener dismiss it when the share ends.
     */
    ProgressDialogWrapper loadingDialog;

    public ThirdTencent(Activity activity) {
        super(activity);
        onInit();
    }

    private void shareToQQ(ShareContent shareContent, ShareCallback shareCallback) {
        Bundle params = new Bundle();
        params.putString("targetUrl", shareContent.getUrl());
        params.putString("title", shareContent.getTitle());
        params.putString("summary", shareContent.getSummary());
        params.putString("imageUrl", shareContent.getImageUrl());
        // QQ takes req_type as an int, while the Qzone bundle below passes the same value as a
        // string.
        params.putInt("req_type", 1);
        // If the Tencent instance is missing, a new one is created so the share can still go out.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        }
        tencent.shareToQQ(activity, params, new TencentShareListener(this, shareCallback));
    }

    private void shareToQzone(ShareContent shareContent, ShareCallback shareCallback) {
        Bundle params = new Bundle();
        params.putString("req_type", "" + 1);
        params.putString("title", shareContent.getTitle());
        params.putString("summary", shareContent.getSummary());
        params.putString("targetUrl", shareContent.getUrl());
        ArrayList<String> imageUrls = new ArrayList<>();
        // Qzone takes a list of image URLs, so the single URL is wrapped; a null URL is still
        // added as one element.
        imageUrls.add(shareContent.getImageUrl());
        params.putStringArrayList("imageUrl", imageUrls);
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        }
        tencent.shareToQzone(activity, params, new TencentQzoneListener(this, shareCallback));
    }

    private void shareToWeibo(ShareContent shareContent, ShareCallback shareCallback) {
        // Rebuilt on every share, so the current session or saved account decides whether a login
        // is needed first.
        weibo = createWeibo();
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogWrapper(activity);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(activity.getString(R.string.shareing));
        }
        // Shown before either branch; the direct send and the login path both end by dismissing it
        // through their listeners, including a login failure.
        loadingDialog.show();
        if (weibo != null) {
            sendShareMessage(shareContent, shareCallback, loadingDialog);
        } else {
            login(new TencentLoginCallback(this, shareContent, shareCallback));
        }
    }

    /**
     * Returns null when no token is usable. Without a Tencent instance it falls back to the saved
     * account's access token. With one, only a valid session that has an openid counts, and the
     * saved account is ignored.
     */
    private Weibo createWeibo() {
        Weibo weibo = null;
        final Account account = loadAccount();
        if (tencent == null) {
            if (account != null) {
                final QQToken qqToken = new QQToken(account.getAccessToken());
                weibo = new Weibo(activity, qqToken);
            }
        } else {
            if (tencent.isSessionValid() && tencent.getQQToken().getOpenId() != null) {
                weibo = new Weibo(activity, tencent.getQQToken());
            }
        }
        return weibo;
    }

    @Override
    public void onInit() {
        loadAccount();

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
        if (weibo != null) {
            weibo.onActivityResult(activity, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void share(ShareContent shareContent, ShareCallback shareCallback) {
        // 0, 1 and 2 match the items from getShareItems; any other type does nothing and calls no
        // callback.
        switch (type) {
            case 0:
                shareToQQ(shareContent, shareCallback);
                break;
            case 1:
                shareToQzone(shareContent, shareCallback);
                break;
            case 2:
                shareToWeibo(shareContent, shareCallback);
                break;
        }
    }

    @Override
    public void login(LoginCallback loginCallback) {
        if (tencent == null) {
            loginCallback.onFailure("Tencent初始化失败!");
        } else {
            // The outcome arrives later in TencentLoginListener, which relies on onActivityResult
            // being forwarded.
            tencent.login(activity, "all", new TencentLoginListener(this, loginCallback));
        }
    }

    /**
     * Requires weibo to be set, as both callers ensure just before. The text is the summary, a CR
     * LF, then the URL: summary S and URL U give S, CR LF, U. An empty or null image URL posts
     * text only; otherwise the image URL goes along with the text.
     */
    void sendShareMessage(ShareContent shareContent, ShareCallback shareCallback, ProgressDialogWrapper progressDialog) {
        TencentShareUiListener sendShareUiListener = new TencentShareUiListener(ThirdTencent.this, progressDialog, shareCallback); // 发送的回调
        String text = shareContent.getSummary() + "\r\n" + shareContent.getUrl(); // 发送的内容
        if (TextUtils.isEmpty(shareContent.getImageUrl())) {
            weibo.sendText(text, sendShareUiListener);
        } else {
            weibo.sendPicText(text, shareContent.getImageUrl(), sendShareUiListener);
        }
    }

    @Override
    public ArrayList getShareItems() {
        // Appends to the base class's list, so the three Tencent items follow any it already
        // holds; the numbers 0, 1 and 2 match the cases in share.
        final ArrayList items = super.getShareItems();

        ShareItem shareItem1 = new ShareItem(0, this);
        shareItem1.setIcon(activity.getResources().getDrawable(R.drawable.logo_qq));
        shareItem1.setName(activity.getString(R.string.qq));
        items.add(shareItem1);

        ShareItem shareItem2 = new ShareItem(1, this);
        shareItem2.setIcon(activity.getResources().getDrawable(R.drawable.logo_qzone));
        shareItem2.setName(activity.getString(R.string.q_zone));
        items.add(shareItem2);

        ShareItem shareItem3 = new ShareItem(2, this);
        shareItem3.setIcon(activity.getResources().getDrawable(R.drawable.logo_tencentweibo));
        shareItem3.setName(activity.getString(R.string.tencent_weibo));
        items.add(shareItem3);

        return items;
    }

    /**
     * Returns null unless the session is already valid and the JSON has non-empty access_token,
     * expires_in and openid. On success the token and openid are set on the Tencent instance,
     * expires_in is parsed as a long, and the account is saved. A missing key or a non-numeric
     * expires_in throws; the error is logged and null returned. In the non-numeric case the token
     * and openid are already set.
     */
    Account parseLoginResult(JSONObject loginResult) {
        Account account = null;
        if (tencent != null && tencent.isSessionValid()) {
            try {
                String token = loginResult.getString("access_token");
                String expires = loginResult.getString("expires_in");
                String openId = loginResult.getString("openid");
                if ((!TextUtils.isEmpty(token)) && (!TextUtils.isEmpty(expires)) && (!TextUtils.isEmpty(openId))) {
                    tencent.setAccessToken(token, expires);
                    tencent.setOpenId(String.valueOf(openId));
                    long expiresLong = Long.valueOf(expires);
                    account = new Account(openId, token, expiresLong);
                    saveAccount(account);
                }
            } catch (Exception e) {
                LoggerFactory.getInstance().error("forum_app", "ThirdTencent getThirdLoginResult(...) err|" + e.toString(), e);
            }
        }
        return account;
    }


}
