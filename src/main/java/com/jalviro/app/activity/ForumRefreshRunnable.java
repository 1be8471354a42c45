package com.jalviro.app.activity;

/**
 * Refreshes both header parts of the forum screen, the banner first and then the top topics.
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
