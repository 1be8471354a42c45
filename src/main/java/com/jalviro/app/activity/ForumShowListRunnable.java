package com.jalviro.app.activity;

/**
 * Makes the content visible before calling access$3200 with both flags false.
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
		this.activity.contentView.setVisibility(0);
		ForumActivity.access$3200(this.activity, false, false);
	}
}
