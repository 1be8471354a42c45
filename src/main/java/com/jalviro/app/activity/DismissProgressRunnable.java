/*
 * Posted task that dismisses the create-group loading dialog if one exists. Unlike the success and
 * fail runnables, it does not check whether the dialog is showing first.
 */
package com.jalviro.app.activity;

class DismissProgressRunnable implements Runnable
{
    final CreateGroupTagActivity.CreateGroupTask task;

    DismissProgressRunnable(CreateGroupTagActivity.CreateGroupTask creategroupinfocallback)
    {
        task = creategroupinfocallback;
    }

    @Override
    public void run()
    {
        if (task.outer.loadingDialog != null)
        {
            task.outer.loadingDialog.dismiss();
        }
    }
}
