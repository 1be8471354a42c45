/*
 * Applies one loaded page of invites to the notice list on the UI thread, then updates the
 * load-more footer and the failed layout's state.
 */
package com.jalviro.app.activity;

import java.util.LinkedList;

class FocusNoticeListUpdater implements Runnable {
	final FocusNoticeActivity.InviteLoader loader;
	final int position;
	final LinkedList page;

	FocusNoticeListUpdater(FocusNoticeActivity.InviteLoader paramInviteLoader, int paramInt, LinkedList page)
	{
		this.loader = paramInviteLoader;
		this.position = paramInt;
		this.page = page;
	}

	@Override
	public void run()
	{
		// The page joins the adapter's list here, on the UI thread, right before the adapter hears of it.
		this.loader.this$0.inviteList.addAll(this.page);
		this.loader.this$0.listView.stopLoadMore();
		// A positive position only notifies the adapter. Otherwise position is 0 or less, so the <
		// 30 test always holds and pull-to-load is turned off.
		if (this.position > 0)
		{
			this.loader.this$0.adapter.notifyDataSetChanged();
		}
		else if (this.position < 30)
		{
			this.loader.this$0.listView.setPullLoadEnable(false);
		}else{
			this.loader.this$0.listView.setPullLoadEnable(true);
		}
		// The state changes only while the failed layout is visible (0 is View.VISIBLE): state 3
		// for an empty list, 2 otherwise.
		if (this.loader.this$0.loadFailedLayout.getVisibility() == 0)
		{
			if (this.loader.this$0.inviteList.isEmpty()) {
				this.loader.this$0.loadFailedLayout.setState(3);
			} else {
				this.loader.this$0.loadFailedLayout.setState(2);
			}
		}
	}
}
