package com.jalviro.app.activity;

/**
 * Makes the content visible before calling requestTopics with both flags false.
 */
class ForumShowListRunnable implements Runnable {
	final ForumActivity activity;

	ForumShowListRunnable(ForumActivity paramForumActivity)
	{
		this.activity = paramForumActivity;
	}

	@Override
	public void run()
	{
		this.activity.listView.setVisibility(0);
		this.activity.requestTopics(false, false);
	}
}
