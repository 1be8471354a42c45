/*
 * Repeats the create-group call on the task. It passes the task's stored name, head URL and brief
 * together with the outer activity's longitude, latitude and head path, reading their values at
 * the moment it runs.
 */
package com.jalviro.app.activity;

class CreateGroupRetryRunnable implements Runnable
{
    final CreateGroupTagActivity.CreateGroupTask callback;

    CreateGroupRetryRunnable(CreateGroupTagActivity.CreateGroupTask creategroupinfocallback)
    {
        callback = creategroupinfocallback;
    }

    @Override
    public void run()
    {
        callback.createGroup(callback.groupNameText, callback.headUrlText, callback.briefText, callback.outer.longitude, callback.outer.latitude, callback.outer.headPath);
    }
}
