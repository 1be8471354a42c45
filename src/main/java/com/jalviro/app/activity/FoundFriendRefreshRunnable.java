package com.jalviro.app.activity;

/**
 * Sets state 2 on the layout before initPager starts.
 */
class FoundFriendRefreshRunnable implements Runnable {
	final FoundFriendActivity activity;

	FoundFriendRefreshRunnable(FoundFriendActivity paramFoundFriendActivity)
	{
		this.activity = paramFoundFriendActivity;
	}

	@Override
	public void run()
	{
		this.activity.failedLayout.setState(2);
		this.activity.initPager();
	}
}
