/*
 * Handles the follow-up system message request that SysMsgListener sends when its id-based query
 * returns nothing. The newest message is stored in AppState, and failures are ignored.
 */
package com.jalviro.qmqzzs.session;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.SysMessage;
import com.jalviro.app.utils.ApiRequest;

import java.util.ArrayList;

class LatestMsgListener implements ApiRequest.ApiCallback {
    final SysMsgListener parent;

    LatestMsgListener(SysMsgListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(int code, String message, ApiResponse response, Throwable error) {
    }

    public void onMsgListResponse(PagedListResult data) {
        data.loadItems(SysMessage.class);
        ArrayList dataList = data.getDataList();
        if (!dataList.isEmpty()) {
            SysMessage imageVerifyCode = (SysMessage) dataList.get(0);

            // The message is marked new only when its id equals the id the first query used and
            // the parent's forceSync is set; e.g. parent msgId 42 with forceSync true gives new
            // for a fetched 42 but not for 43.
            imageVerifyCode.setNew(this.parent.msgId == imageVerifyCode.getMsgId() &&
                    this.parent.forceSync);
            AppState.getInstance().setSysMessage(imageVerifyCode);
        }
    }

    @Override
    public void onSuccess2(BaseModel model) {
        onMsgListResponse((PagedListResult) model);
    }
}
