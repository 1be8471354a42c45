/*
 * Animation listener on the member screen that, when its animation ends, opens
 * SearchLocalFriendActivity for the current group with click_type 1 and request code 112.
 */
package com.jalviro.app.activity;

import android.content.Intent;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;

class GroupMemberAddListener extends AnimatorListenerAdapter {

    GroupMemberAddListener(GroupMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // setTransitionEnabled is false only for the launch and is set back to true right after
        // it.
        activity.activity.setTransitionEnabled(false);

        Intent intentSelectType = new Intent(activity.activity, SearchLocalFriendActivity.class);
        intentSelectType.putExtra("key_group", activity.group);
        intentSelectType.putExtra("click_type", 1);
        // The reply comes back to the member screen's onActivityResult under request code 112.
        activity.startActivityForResult(intentSelectType, 112);

        activity.activity.setTransitionEnabled(true);
    }

    final GroupMemberActivity activity;
}
