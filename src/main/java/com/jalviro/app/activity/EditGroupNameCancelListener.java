/*
 * Dialog button handler that finishes EditGroupNameActivity on click without calling modifyGroup,
 * unlike the save listener.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class EditGroupNameCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final EditGroupNameActivity activity;
    EditGroupNameCancelListener(EditGroupNameActivity editgroupnameactivity)
    {
        activity = editgroupnameactivity;
    }
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
