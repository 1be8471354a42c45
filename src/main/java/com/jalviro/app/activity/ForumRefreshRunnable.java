package com.jalviro.app.activity;

/**
 * Refreshes both parts of the forum screen, the header first and then the post list.
 */
class ForumRefreshRunnable implements Runnable {
	final ForumActivity activity;

	ForumRefreshRunnable(ForumActivity paramForumActivity)
	{
		this.activity = paramForumActivity;
	}

	@Override
	public void run()
	{
		this.activity.bannerView.loadBanners();
		this.activity.topItemLayout.loadTopics();
	}
}
