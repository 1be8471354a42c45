/*
 * Handles the topic message reply: the first DynamicMessage becomes AppState's post message, and
 * an empty list clears it. Failures are ignored.
 */
package com.jalviro.qmqzzs.session;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.DynamicMessage;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.app.utils.ApiRequest;

import java.util.ArrayList;

class TopicMsgListener implements ApiRequest.ApiCallback {
    final LoginThread owner;

    TopicMsgListener(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int code, String message, ApiResponse response, Throwable error) {
    }

    public void onMsgListResponse(PagedListResult data) {
        data.loadItems(DynamicMessage.class);
        ArrayList dataList = data.getDataList();
        if (!dataList.isEmpty()) {
            DynamicMessage dynamicMessage = (DynamicMessage) dataList.get(0);

            // The flag is true when the id differs from the stored post id and otherwise keeps
            // hasPostMessage; e.g. stored 7 and fetched 7 with no pending post message gives
            // false.
            boolean goodData = dynamicMessage.getMsgId() != AppState.getInstance().getPostMessageId();
            dynamicMessage.setNew(goodData ? goodData : AppState.getInstance().hasPostMessage());

            AppState.getInstance().setPostMessage(dynamicMessage);
        } else {
            // An empty reply clears the post message instead of keeping the old one.
            AppState.getInstance().setPostMessage((DynamicMessage) null);
        }
    }

    @Override
    public void onSuccess2(BaseModel model) {
        onMsgListResponse((PagedListResult) model);
    }
}
