/*
 * Posted after a group is created. It closes the loading dialog if it is showing and shows a
 * success toast. It then calls finishActivitiesOf for the confirmation, name and brief creation
 * screens, opens GroupDetailsActivity for the new group, and finishes the tag screen itself.
 */
package com.jalviro.app.activity;

import android.content.Intent;

import com.jalviro.app.R;

class CreateGroupSuccessRunnable implements Runnable
{
    final CreateGroupCallback parent;
    final long groupId;

    CreateGroupSuccessRunnable(CreateGroupCallback creategroupcallback, long l)
    {
        parent = creategroupcallback;
        groupId = l;
    }

    @Override
    public void run()
    {
        if (parent.task.outer.loadingDialog != null && parent.task.outer.loadingDialog.isShowing())
        {
            parent.task.outer.loadingDialog.cancel();
        }
        parent.task.outer.showToast(R.string.create_group_success);
        BaseActivity baseactivity = parent.task.outer.activity;
        BaseActivity.finishActivitiesOf(CreateConfirmationActivity.class);
        baseactivity = parent.task.outer.activity;
        BaseActivity.finishActivitiesOf(CreateGroupNameActivity.class);
        baseactivity = parent.task.outer.activity;
        BaseActivity.finishActivitiesOf(CreateGroupBriefActivity.class);
        Intent intent = new Intent(parent.task.outer.activity, GroupDetailsActivity.class);
        // The new id goes into the intent as a long extra named groupId, the value the success
        // callback received from the created Group.
        intent.putExtra("groupId", groupId);
        parent.task.outer.startActivity(intent);
        parent.task.outer.finish();
    }
}
