/*
 * Handles the reply to LoginThread.requestNoticeCount: for code 1 it reads count and uid from the
 * JSON data and passes them to AppState.updateNoticeDynamic. Other codes and failures change
 * nothing.
 */
package com.jalviro.qmqzzs.session;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import org.json.JSONObject;

class UserInfoListener implements ApiRequest.ApiCallback {
    final LoginThread owner;

    UserInfoListener(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int code, String message, ApiResponse response, Throwable error) {
    }

    public void onNoticeResponse(ApiResponse data) {
        if (data.getCode() == 1) {
            try {
                // The data string is parsed as a JSON object; a parse error is logged with the
                // exception and the update is skipped.
                JSONObject jsonObject = new JSONObject(data.getData());

                // A missing count or uid becomes 0.
                int num = JsonUtils.getInt(jsonObject, "count", 0);
                long lastMsgId = JsonUtils.getLong(jsonObject, "uid", 0L);

                AppState.getInstance().updateNoticeDynamic(num, lastMsgId);
            } catch (Exception ex) {
                LoggerFactory.getInstance().error("forum_app", "GetUserInfoThread loadNewNoticeNum(...) err|" + ex.toString(),
                        ex);
            }
        }
    }

    @Override
    public void onSuccess2(BaseModel model) {
        onNoticeResponse((ApiResponse) model);
    }
}
