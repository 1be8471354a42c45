package com.jalviro.app.activity;

/**
 * Applies the result of one invite page load on the UI thread.
 */
class FocusNoticeListUpdater implements Runnable {
	final FocusNoticeActivity.InviteLoader loader;
	final int position;

	FocusNoticeListUpdater(FocusNoticeActivity.InviteLoader paramInviteLoader, int paramInt)
	{
		this.loader = paramInviteLoader;
		this.position = paramInt;
	}

	@Override
	public void run()
	{
		// Load-more is stopped first so the list footer never stays in loading state.
		this.loader.this$0.listView.stopLoadMore();
		// A positive value only refreshes the adapter. A zero or negative value turns
		// pull-to-load-more off.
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
		// 0 is View.VISIBLE. The state layout is updated only while it is shown, and the state
		// depends on whether the notice list is empty.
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
