/*
 * Handles one batch request from UserCache.loadUsers. On success it caches each returned user and
 * appends it to the task's shared users list; on failure it appends a cached entry or a
 * placeholder for each requested id.
 */
package com.jalviro.app.utils;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.UserInfo;

import java.util.ArrayList;

class BatchUserInfoCallback implements ApiRequest.ApiCallback {

    final BatchUserInfoTask task;
    BatchUserInfoCallback(BatchUserInfoTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int statusCode, String errorResponse, ApiResponse errorModel, Throwable e) {

        // Placeholder users carry the id as both uid and nickname, so each requested id still
        // yields one entry.
        if (task.userIds != null) {
            for (long uuid : (ArrayList<Long>)task.userIds) {
                if (UserCache.userCache.containsKey(uuid)) {
                    task.users.add(UserCache.userCache.get(uuid));

                }else{
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUid(uuid);
                    userInfo.setNickName(uuid+"");
                    task.users.add(userInfo);
                }
            }
        }
    }

    public void handleResponse(PagedListResult response) {
        response.loadItems(UserInfo.class);
        ArrayList list = response.getDataList();
        if (!list.isEmpty()) {
            for (UserInfo userInfo : (ArrayList<UserInfo>)list) {
                UserCache.cacheUser(userInfo.getUid(), userInfo);
                task.users.add(userInfo);
            }
        }

    }

    @Override
    public void onSuccess2(BaseModel response) {
        // The cast holds because BatchUserInfoTask asks for PagedListResult.
        handleResponse((PagedListResult) response);
    }
}
