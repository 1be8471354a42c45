/*
 * Handles a notice count reply: it records the reply time, and for code 1 reads count and uid from
 * the JSON data and hands them to AppState.updateNoticeDynamic. Failures are ignored.
 */
package com.jalviro.qmqzzs.session;

import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import org.json.JSONObject;

class NoticeCountListener implements ApiRequest.ApiCallback {
    final GetNewForumMessageListener owner;

    NoticeCountListener(GetNewForumMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int code, String message, ApiResponse response, Throwable error) {
    }

    public void onNoticeResponse(ApiResponse data) {
        // Recorded before the code check, so any successful reply, even one whose code is not 1,
        // updates lastSaveTime.
        long lastGetNewMsgTime = System.currentTimeMillis();
        BaseActivity.lastSaveTime.set(lastGetNewMsgTime);

        if (data.getCode() == 1) {
            try {
                JSONObject jsonObject = new JSONObject(data.getData());
                // Missing keys fall back to 0; a malformed data string throws, is logged, and the
                // update is skipped.
                int num = JsonUtils.getInt(jsonObject, "count", 0);
                long lastMsgId = JsonUtils.getLong(jsonObject, "uid", 0L);
                AppState.getInstance().updateNoticeDynamic(num, lastMsgId);
            } catch (Exception ex) {
                LoggerFactory.getInstance().error("forum_app", "GetNewForumMessageListener loadNewNoticeNum(...) err|" + ex.toString(),
                        ex);
            }
        }
    }

    @Override
    public void onSuccess2(BaseModel model) {
        onNoticeResponse((ApiResponse) model);
    }
}
