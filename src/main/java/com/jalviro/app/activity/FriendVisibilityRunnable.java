/*
 * Runnable that sets the add-friend visibility on the activity's content view, and does nothing
 * when that view is null.
 */
package com.jalviro.app.activity;

class FriendVisibilityRunnable implements Runnable
{
    final DynamicDetailsActivity activity;
    final boolean visible;

    FriendVisibilityRunnable(DynamicDetailsActivity carddresultactivity, boolean flag)
    {
        activity = carddresultactivity;
        visible = flag;
    }

    public void run()
    {
        if(activity.contentView != null)
            activity.contentView.setTxtAddFriendVisibility(visible);
    }
}
