/*
 * Calls the task's createGroup with its stored name, head URL and brief plus the outer activity's
 * current longitude, latitude and head path. Its body matches CreateGroupRetryRunnable.
 */
package com.jalviro.app.activity;

class CreateGroupRunnable implements Runnable
{
    final CreateGroupTagActivity.CreateGroupTask callback;

    CreateGroupRunnable(CreateGroupTagActivity.CreateGroupTask creategroupinfocallback)
    {
        callback = creategroupinfocallback;
    }

    @Override
    public void run()
    {
        callback.createGroup(callback.groupNameText, callback.headUrlText, callback.briefText, callback.outer.longitude, callback.outer.latitude, callback.outer.headPath);
    }
}
