package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's interface.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq request);

    void unregisterApp();
}
