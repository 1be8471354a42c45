/*
 * Once the search animation ends, opens the local friend search screen. Transitions are turned off
 * for that start and switched back on afterwards.
 */
package com.jalviro.app.activity;

import android.content.Intent;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;

class FriendsListSearchAnimatorListener extends AnimatorListenerAdapter {
	final FriendsListActivity activity;

	FriendsListSearchAnimatorListener(FriendsListActivity paramFriendsListActivity)
	{
		this.activity = paramFriendsListActivity;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		this.activity.activity.setTransitionEnabled(false);
		Intent localIntent = new Intent(this.activity.activity, SearchLocalFriendActivity.class);
		// The group and click type 2 are passed only when a group is set; without one, the search
		// opens with no extras.
		if (this.activity.group != null)
		{
			localIntent.putExtra("key_group", this.activity.group);
			localIntent.putExtra("click_type", 2);
		}
		this.activity.startActivity(localIntent);
		this.activity.activity.setTransitionEnabled(true);
	}
}
