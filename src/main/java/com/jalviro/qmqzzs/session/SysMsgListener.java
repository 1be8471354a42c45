/*
 * Handles the system message reply requested by LoginThread. A non-empty list stores its first
 * message in AppState with a new flag. An empty list clears the stored message and, when the query
 * used a stored id, asks again for the single newest message through LatestMsgListener. Failures
 * are ignored.
 */
package com.jalviro.qmqzzs.session;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.SysMessage;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.request.RequestParams;

import java.util.ArrayList;

class SysMsgListener implements ApiRequest.ApiCallback {
    final LoginThread owner;
    /**
     * This is the stored id the query was built from; forceSync is the hasSysMessage flag captured
     * at that time.
     */
    final long msgId;
    final boolean forceSync;

    SysMsgListener(LoginThread owner, long msgId, boolean forceSync) {
        this.owner = owner;
        this.msgId = msgId;
        this.forceSync = forceSync;
    }

    @Override
    public void onFailure(int code, String message, ApiResponse response, Throwable error) {
    }

    public void onMsgListResponse(PagedListResult data) {
        data.loadItems(SysMessage.class);
        ArrayList dataList = data.getDataList();
        if (!dataList.isEmpty()) {
            SysMessage sysMessage = (SysMessage) dataList.get(0);
            // A different id marks the message new, and the same id keeps the current
            // hasSysMessage flag; e.g. with stored id 42, a fetched id of 43 gives new.
            boolean goodData = sysMessage.getMsgId() != AppState.getInstance().getSysMessageId();
            sysMessage.setNew(goodData ? goodData : AppState.getInstance().hasSysMessage());

            AppState.getInstance().setSysMessage(sysMessage);
        } else {
            AppState.getInstance().setSysMessage((SysMessage) null);
            if (this.msgId > 0) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("count", 1);
                requestParams.put("msgId", 0);
                ApiRequest.request(null, PagedListResult.class, "http://api.example/appservice/msg/get_sysmsg_list",
                        requestParams, true, true, true, new LatestMsgListener(this), true, false);
            }
        }
    }

    @Override
    public void onSuccess2(BaseModel model) {
        onMsgListResponse((PagedListResult) model);
    }
}
