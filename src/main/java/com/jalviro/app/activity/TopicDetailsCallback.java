package com.jalviro.app.activity;

import android.view.View;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Square;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;

import java.util.ArrayList;

class TopicDetailsCallback implements ApiRequest.ApiCallback {
	final TopicDetailsActivity activity;
	
	TopicDetailsCallback(TopicDetailsActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void onFailure(int status, String msg, ApiResponse response, Throwable e) {
		activity.dismissLoading();
		if (activity.listView.isRefreshing())
		{
			activity.listView.finishRefresh(true);
		}
		// The error toast shows only while loading more or for topic-square loads; otherwise a
		// failed refresh just ends.
		if (activity.listView.isLoadingMore() || activity.fromTopicSquare)
		{
			activity.listView.setAutoLoadOnBottom(false);
			activity.listView.stopLoadMore();
			String message = activity.getString(R.string.load_failed);
			if (status == -1002 && e != null && !StringUtils.isEmpty(e.getMessage()))
			{
				message = e.getMessage();
			}
			activity.activity.showToast(message);
		}
	}
	
	@Override
	public void onSuccess2(BaseModel object) {
		onTopicsLoaded((Square) object);
	}
	
	public void onTopicsLoaded(Square object) {
		// A reply with no ids never overwrites the stored list of the tab.
		if (activity.fromTopicSquare && object.getDynamicIds().size() > 0)
		{
			if (activity.adapter.isNewTab())
			{
				activity.newDynamicList = object;
			} else
			{
				activity.hotDynamicList = object;
			}
		}
		Square dynamicList = activity.adapter.isNewTab() ? activity.newDynamicList : activity.hotDynamicList;
		ArrayList dynamicList2 = object.getDynamics();
		activity.adapter.setDynamics(activity.adapter.isNewTab(), dynamicList2, activity.fromTopicSquare);
		if (dynamicList2.size() > 0)
		{
			if (activity.loadailedLayout.getVisibility() == View.VISIBLE)
			{
				activity.loadailedLayout.setState(2);
			}
			activity.listView.setVisibility(View.VISIBLE);
			if (activity.fromTopicSquare)
			{
				activity.listView.setSelection(0);
			}
			// Paging stops if the stored list has fewer ids than adapter rows minus two, or fewer
			// than 30 ids. For example, 25 ids always stops it, and 40 ids with 45 rows stops it
			// because 40 < 43.
			if (dynamicList.getDynamicIds().size() < activity.adapter.getCount() - 2 || dynamicList.getDynamicIds().size()  < 30)
			{
				activity.listView.setAutoLoadOnBottom(false);
				activity.listView.setPullLoadEnable(false);
			} else
			{
				activity.listView.setAutoLoadOnBottom(true);
				activity.listView.setPullLoadEnable(true);
			}
			activity.finishRefresh();
		}else
		{
			// When no stored list exists, or on topic-square loads, an empty page ends the refresh
			// instead of asking for more.
			if (activity.fromTopicSquare || dynamicList == null)
            {
				activity.finishRefresh();
            } else
			{				
				activity.skipIndex = activity.batchEnd;
				activity.loadMore();
			}
		}
	}
	
}
