/*
 * Tells the forum post adapter its data changed, and does nothing if the adapter has not been
 * created yet.
 */
package com.jalviro.app.activity;

class ForumNotifyAdapterRunnable implements Runnable {
	final ForumActivity activity;

	ForumNotifyAdapterRunnable(ForumActivity paramForumActivity)
	{
		this.activity = paramForumActivity;
	}

	@Override
	public void run()
	{
		if (this.activity.postAdapter != null) {
			this.activity.postAdapter.notifyDataSetChanged();
		}
	}
}
