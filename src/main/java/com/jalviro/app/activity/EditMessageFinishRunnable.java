/*
 * Runnable posted by EditMessageSubmitCallback that finishes EditMessageActivity when it runs.
 */
package com.jalviro.app.activity;

class EditMessageFinishRunnable
    implements Runnable
{
    final EditMessageSubmitCallback parent;
    EditMessageFinishRunnable(EditMessageSubmitCallback editmessagesubmitcallback)
    {
        parent = editmessagesubmitcallback;
    }
    public void run()
    {
        parent.owner.activity.finish();
    }
}
