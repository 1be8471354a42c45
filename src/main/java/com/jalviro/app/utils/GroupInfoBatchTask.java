/*
 * Holds one batch's ids, its request parameters and the shared output list. When run on the
 * executor, it issues the group-info request with a GroupInfoBatchCallback that fills that list.
 */
package com.jalviro.app.utils;

import android.content.Context;

import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.utils.request.RequestParams;

import java.util.ArrayList;

final class GroupInfoBatchTask implements Runnable {
	final Context context;
	final RequestParams params;
	final ArrayList groupIds;
	final ArrayList outList;
	GroupInfoBatchTask(Context context, RequestParams params, ArrayList outList, ArrayList groupIds)
	{
		this.context=context;
		this.params=params;
		this.outList=outList;
		this.groupIds=groupIds;
	}
	public void run() {
		// params carry the batch's comma-joined ids under grpId.
		ApiRequest.request(context, PagedListResult.class,"http://service.chatapp.example/appservice/group/get_basic_info", params, true, true, true, new GroupInfoBatchCallback(this), false, true);
	}
	
}
