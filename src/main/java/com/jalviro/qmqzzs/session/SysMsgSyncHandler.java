/*
 * Callback for the follow-up system-message request that SysMsgPullHandler sends when its first
 * pull came back empty. It reads the parent's captured msgId, fromSelf, refresh and pubTime.
 * Success stores the first message, and a failed refresh stores a synthetic new message, as the
 * parent does.
 */
package com.jalviro.qmqzzs.session;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.SysMessage;

import java.util.ArrayList;

import org.json.JSONObject;

class SysMsgSyncHandler implements ApiRequest.ApiCallback {

    final SysMsgPullHandler parent;

    SysMsgSyncHandler(SysMsgPullHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        handleResult((PagedListResult)baseModel);
    }

    public void handleResult(PagedListResult result) {
        // Unlike the parent handler, this path leaves BaseActivity.lastSaveTime untouched.
        result.loadItems(SysMessage.class);
        ArrayList list = result.getDataList();
        // An empty list leaves AppState unchanged, even on a refresh.
        if (!list.isEmpty()) {
            SysMessage sm = (SysMessage) list.get(0);
            // The message is new only if it is the id the parent started from and that message was
            // already flagged new. With parent msgId 42 and fromSelf true, a fetched 42 is new and
            // a fetched 43 is not.
            sm.setNew(parent.msgId == sm.getMsgId() && parent.fromSelf);
            AppState.getInstance().setSysMessage(sm);
        }
    }

    @Override
    public void onFailure(int code, String des, ApiResponse response, Throwable exp) {
        if (parent.refresh) {
            SysMessage sm = new SysMessage();
            try {
                JSONObject json = new JSONObject();
                json.put("isnew", true);
                json.put("msgId", 0);
                // The parent's pubTime is stored in seconds, as in the parent's fallback.
                json.put("pubTime", parent.pubTime / 1000);
                sm.onResponse(json);
            } catch (Exception e) {
                LoggerFactory.getInstance().log("forum_app",
                        "GetNewForumMessageListener getSysMessageList(...) err|" + e.toString(), e);
            }
            AppState.getInstance().setSysMessage(sm);
        }
    }
}
