package com.tencent.connect.auth;

import android.text.TextUtils;

/**
 * Stand-in for the Tencent (QQ) SDK's session: access token, its expiry and the open id.
 */
public class QQToken {
    private String accessToken;
    private long expiresTime;
    private String openId;

    public QQToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresTime;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
