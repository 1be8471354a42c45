/*
 * Callback for the system-message list request. On success it stores the first SysMessage in
 * AppState, using the same new-flag rule as post messages. An empty result clears the stored
 * message when refreshing. If an id was known at request time, it then fetches the latest single
 * message through SysMsgSyncHandler. When a refresh fails, it stores a synthetic message marked
 * new, with id 0 and the push time.
 */
package com.jalviro.qmqzzs.session;

import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.SysMessage;

import java.util.ArrayList;

import org.json.JSONObject;

class SysMsgPullHandler implements ApiRequest.ApiCallback {

    final GetNewForumMessageListener owner;

    final boolean refresh;

    final long msgId;

    /**
     * Holds the hasSysMessage value captured when the request was built.
     */
    final boolean fromSelf;

    final long pubTime;

    SysMsgPullHandler(GetNewForumMessageListener owner, boolean refresh, long msgId, boolean fromSelf, long pubTime) {
        this.owner = owner;
        this.refresh = refresh;
        this.msgId = msgId;
        this.fromSelf = fromSelf;
        this.pubTime = pubTime;
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        handleResult((PagedListResult)baseModel);
    }

    public void handleResult(PagedListResult result) {
        BaseActivity.lastSaveTime.set(System.currentTimeMillis());
        result.loadItems(SysMessage.class);
        ArrayList list = result.getDataList();
        if (!list.isEmpty()) {
            SysMessage sm = (SysMessage) list.get(0);
            // Same rule as for post messages: stored id 42 not new plus a pulled id 42 stays not
            // new, and a pulled id 43 becomes new.
            boolean overwrite = sm.getMsgId() != AppState.getInstance().getSysMessageId();
            sm.setNew(!overwrite ? AppState.getInstance().hasSysMessage() : overwrite);
            AppState.getInstance().setSysMessage(sm);
        } else {
            if (refresh) {
                AppState.getInstance().setSysMessage(null);
            }
            // A known id means the first request asked for count -1 from that id; an empty answer
            // then triggers a fresh fetch of one message from id 0.
            if (msgId > 0) {

                RequestParams params = new RequestParams();
                params.put("count", 1);
                params.put("msgId", 0);

                // The returned holder is not kept, so cancelSysMsgRequest does not reach this
                // follow-up request.
                ApiRequest.request(null,PagedListResult.class,"http://api.forum.example/appservice/msg/get_sysmsg_list",
                        params,true,true,true,new SysMsgSyncHandler(this),true);

            }
        }
    }

    @Override
    public void onFailure(int code, String des, ApiResponse response, Throwable exp) {
        if (refresh) {
            SysMessage sm = new SysMessage();
            try {
                JSONObject json = new JSONObject();
                json.put("isnew", true);
                // Id 0 marks the synthetic message as not coming from the server list.
                json.put("msgId", 0);
                // Milliseconds become whole seconds, so 1500999 becomes 1500.
                json.put("pubTime", pubTime / 1000);
                sm.onResponse(json);
            } catch (Exception e) {
                LoggerFactory.getInstance().log("forum_app",
                        "GetNewForumMessageListener getSysMessageList(...) err|" + e.toString(), e);
            }
            AppState.getInstance().setSysMessage(sm);
        }
    }

}
