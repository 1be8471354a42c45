/*
 * Dialog button handler that saves the name captured at construction by calling modifyGroup on the
 * activity's current group, passing true as the third argument.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class EditGroupNameSaveListener
    implements android.content.DialogInterface.OnClickListener
{
    final EditGroupNameActivity activity;
    final String name;

    EditGroupNameSaveListener(EditGroupNameActivity editgroupnameactivity, String s)
    {
        activity = editgroupnameactivity;
        name = s;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.modifyGroup(activity.group, name, true);
    }
}
