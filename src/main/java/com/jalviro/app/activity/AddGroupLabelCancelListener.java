/*
 * Dialog button handler that finishes AddGroupLabelActivity on any click, ignoring which dialog or
 * button index fired it.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class AddGroupLabelCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final AddGroupLabelActivity activity2;
    AddGroupLabelCancelListener(AddGroupLabelActivity addgrouplabelactivity)
    {
        activity2 = addgrouplabelactivity;
    }
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity2.finish();
    }
}
