/*
 * Callback for the post-message list request. On success it stores the first DynamicMessage of the
 * result in AppState and decides whether that message counts as new. When a refresh fails, it
 * stores a synthetic message marked new, built from the pushed id and send time. refresh, msgId
 * and sendTime are fixed when GetNewForumMessageListener creates the handler.
 */
package com.jalviro.qmqzzs.session;

import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.DynamicMessage;
import com.jalviro.qmqzzs.model.PagedListResult;

import java.util.ArrayList;

import org.json.JSONObject;

class PostMsgPullHandler implements ApiRequest.ApiCallback {

    final GetNewForumMessageListener owner;

    final boolean refresh;

    final long msgId;

    final long sendTime;

    PostMsgPullHandler(GetNewForumMessageListener owner, boolean refresh, long msgId, long sendTime) {
        this.owner = owner;
        this.refresh = refresh;
        this.msgId = msgId;
        this.sendTime = sendTime;
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        handleResult((PagedListResult)baseModel);
    }

    @Override
    public void onFailure(int code, String des, ApiResponse response, Throwable exp) {
        if (refresh) {
            DynamicMessage dm = new DynamicMessage();
            try {
                JSONObject json = new JSONObject();
                json.put("isnew", true);
                json.put("msgId", msgId);
                // sendTime arrives in milliseconds and is stored in whole seconds, so 1500999
                // becomes 1500.
                json.put("sendTime", sendTime / 1000);
                dm.onResponse(json);
            } catch (Exception e) {
                LoggerFactory.getInstance().log("forum_app",
                        "GetNewForumMessageListener getPostMessageList(...) err|" + e.toString(), e);
            }
            // dm is stored even when the try block failed, so it may hold no parsed fields.
            AppState.getInstance().setPostMessage(dm);
        }
    }

    public void handleResult(PagedListResult result) {
        // Updated on every successful response, whether or not it holds a message.
        BaseActivity.lastSaveTime.set(System.currentTimeMillis());
        result.loadItems(DynamicMessage.class);
        ArrayList list = result.getDataList();
        if (!list.isEmpty()) {
            DynamicMessage dm = (DynamicMessage) list.get(0);
            // A different id from the stored one marks the message new, while the same id keeps
            // the stored flag. With stored id 7 not new, a pulled id 7 stays not new and a pulled
            // id 8 becomes new.
            boolean overwrite = dm.getMsgId() != AppState.getInstance().getPostMessageId();
            dm.setNew(!overwrite ? AppState.getInstance().hasPostMessage() : overwrite);
            AppState.getInstance().setPostMessage(dm);
        } else {
            // An empty list clears the stored message only on a refresh pull; pullAll keeps it.
            if (refresh) {
                AppState.getInstance().setPostMessage(null);
            }
        }
    }
}
