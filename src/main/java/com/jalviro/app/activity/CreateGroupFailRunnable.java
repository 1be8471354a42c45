/*
 * Posted after a failed group creation. It cancels the loading dialog only if it exists and is
 * showing, then toasts the server's error text. When that text is blank, it shows the
 * create_failed string instead.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.StringUtils;

class CreateGroupFailRunnable implements Runnable
{
    final CreateGroupCallback parent;
    final String errorMessage;

    CreateGroupFailRunnable(CreateGroupCallback creategroupcallback, String s)
    {
        parent = creategroupcallback;
        errorMessage = s;
    }

    @Override
    public void run()
    {
        if (parent.task.outer.loadingDialog != null && parent.task.outer.loadingDialog.isShowing())
        {
            parent.task.outer.loadingDialog.cancel();
        }
        if (StringUtils.isBlankString(errorMessage))
        {
            parent.task.outer.showToast((CharSequence) parent.task.outer.activity.getString(R.string.create_failed));
        } else
        {
            parent.task.outer.showToast((CharSequence) errorMessage);
        }
    }
}
