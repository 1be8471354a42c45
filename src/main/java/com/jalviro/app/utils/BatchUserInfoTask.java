/*
 * Runs one batch of loadUsers on UserCache's executor by sending a get_user_basic_info request
 * whose uid param lists the batch's ids.
 */
package com.jalviro.app.utils;

import android.content.Context;

import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.utils.request.RequestParams;

import java.util.ArrayList;

final class BatchUserInfoTask implements Runnable {


    /**
     * This list is shared by every batch of one loadUsers call; userIds is kept for the failure
     * fallback.
     */
    final ArrayList users;
    Context context;
    RequestParams params;
    final ArrayList userIds;
    BatchUserInfoTask(Context context, RequestParams params, ArrayList users, ArrayList userIds) {
        this.context = context;
        this.params = params;
        this.users = users;
        this.userIds = userIds;
    }

    @Override
    public void run() {
        ApiRequest.request(context, PagedListResult.class, "http://api.forum.example/appservice/user/get_user_basic_info", params, true, new BatchUserInfoCallback(this), false,true);
    }
}
