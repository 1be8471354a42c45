/*
 * Retry handler that sets pendingSave on the activity before calling saveProfile, so the flag is
 * already true when the save begins.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class EditMessageRetryListener
    implements android.content.DialogInterface.OnClickListener
{
    final EditMessageActivity activity;
    EditMessageRetryListener(EditMessageActivity editmessageactivity)
    {
        activity = editmessageactivity;
    }
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.pendingSave = true;
        activity.saveProfile();
    }
}
