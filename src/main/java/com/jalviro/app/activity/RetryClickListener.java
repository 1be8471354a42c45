/*
 * Dialog button handler tied to a BindCallback. It retries by calling bindGameRole on the
 * callback's activity again.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
    final BindCallback owner;

    RetryClickListener(BindCallback bindcallback)
    {
        owner = bindcallback;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        owner.activity.bindGameRole();
    }
}
