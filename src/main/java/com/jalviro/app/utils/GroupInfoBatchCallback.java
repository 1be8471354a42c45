/*
 * Receives the result of one group-info batch request and appends Groups to the owning task's
 * shared output list, caching each group the server returns.
 */
package com.jalviro.app.utils;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.PagedListResult;

import java.util.ArrayList;

class GroupInfoBatchCallback implements ApiRequest.ApiCallback {
	final GroupInfoBatchTask owner;

	GroupInfoBatchCallback(final GroupInfoBatchTask owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(int code, String message, ApiResponse object,
			Throwable throwable) {
		// On failure each requested id still yields one entry: the cached group, or a placeholder
		// whose name is the id as text.
		if(owner.groupIds!=null)
		{
			for(long gid:(ArrayList<Long>)owner.groupIds)
			{
				if(GroupInfoLoader.groupCache.containsKey(gid))
				{
					owner.outList.add(GroupInfoLoader.groupCache.get(gid));
				}
				else
				{
					Group group=new Group();
					group.setGroupId(gid);
					group.setName(""+gid);
					owner.outList.add(group);
				}
			}
		}
	}

	public void onResponse(PagedListResult pageObject) {
		pageObject.loadItems(Group.class);
		final ArrayList list = pageObject.getDataList();
		if (!list.isEmpty()) {
			for (final Group group : (ArrayList<Group>) list) {
				// putCachedGroup stamps the update time before caching.
				GroupInfoLoader.putCachedGroup(group.getGroupId(), group);
				owner.outList.add(group);
			}
		}

	}

	@Override
	public void onSuccess2(BaseModel baseModel) {
		onResponse((PagedListResult)baseModel);
	}

}
