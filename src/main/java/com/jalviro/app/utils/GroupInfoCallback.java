/*
 * Handles the response to a single-group request made by GroupInfoLoader.loadGroupInfo: it updates
 * the cache, then notifies every listener queued for that id in pendingListeners.
 */
package com.jalviro.app.utils;

import android.os.Looper;

import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.util.List;

final class GroupInfoCallback implements ApiRequest.ApiCallback {
	final long groupId;
	final BaseActivity activity;

	GroupInfoCallback(final long groupId, final BaseActivity activity) {
		this.groupId = groupId;
		this.activity = activity;
	}

	private void notifyListeners(final Group group) {
		LoggerFactory.getInstance().log("Group callBack", "groupInfo+" + group);
		final List list = (List) GroupInfoLoader.pendingListeners.get(this.groupId);
		// Removing the list means the next loadGroupInfo for this id starts a new request.
		GroupInfoLoader.pendingListeners.remove(this.groupId);
		final GroupListenersNotifier runnable = new GroupListenersNotifier(this, list, group);
		// Off the main thread the notifier is posted through the activity; with no activity, or
		// when already on the main thread, it runs inline.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			if (this.activity != null) {
				this.activity.postSafely(runnable);
			} else {
				runnable.run();
			}
		} else {
			runnable.run();
		}
	}

	@Override
	public void onFailure(final int code, final String message, final ApiResponse apiResponse, final Throwable throwable) {
		// The cached group may be null, and the listeners then get onGroupMissing.
		this.notifyListeners((Group) GroupInfoLoader.groupCache.get(this.groupId));
	}

	public void onResponse(final PagedListResult pagedListResult) {
		pagedListResult.loadItems(Group.class);
		final List dataList = pagedListResult.getDataList();
		Group cachedGroup = null;
		if (!dataList.isEmpty()) {
			// Only the first returned item is used; its id is overwritten with the requested one
			// and it goes straight into the cache. An empty list leaves the group null.
			cachedGroup = (Group) dataList.get(0);


			cachedGroup.setUpdateTime(System.currentTimeMillis());
			cachedGroup.setGroupId(this.groupId);


			GroupInfoLoader.groupCache.put(this.groupId, cachedGroup);
		}
		this.notifyListeners(cachedGroup);
	}

	@Override
	public void onSuccess2(BaseModel baseModel) {
		onResponse((PagedListResult)baseModel);
	}

}
