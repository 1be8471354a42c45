/*
 * Runs on the UI thread after a post is published. It hides the progress dialog and builds a
 * highlighted ThreadInfo from the server's thread id, the task's credit, subject and content, and
 * the current user. It adds uploaded pictures if any, then returns the ThreadInfo with the post
 * type as the activity result and finishes.
 */
package com.jalviro.app.activity;

import android.content.Intent;

import com.jalviro.app.utils.TimeUtils;
import com.jalviro.qmqzzs.model.DynamicRef;
import com.jalviro.qmqzzs.model.ThreadInfo;
import com.jalviro.qmqzzs.session.AppState;

class SendPostSuccessRunnable implements Runnable {
    final SendPostSuccessCallback owner;
    final DynamicRef result;

    SendPostSuccessRunnable(final SendPostSuccessCallback paramSendPostSuccessCallback, final DynamicRef paramDynamicRef) {
        super();
        this.owner = paramSendPostSuccessCallback;
        this.result = paramDynamicRef;
    }

    @Override
    public void run() {
        if (this.owner.owner.imageUploader != null) {
            this.owner.owner.imageUploader.dismiss();
        }
        ThreadInfo localThreadInfo = new ThreadInfo();
        localThreadInfo.setThreadId(this.result.getTid());
        localThreadInfo.setCredit(this.owner.owner.credit);
        localThreadInfo.setHighlighted(true);
        // Both arguments read the current clock, so the last reply text describes a post made just
        // now.
        localThreadInfo.setLastReplyText(
                TimeUtils.formatRelativeTime(System.currentTimeMillis(), System.currentTimeMillis()));
        localThreadInfo.setAuthorId(AppState.getInstance().getUserProfile().getUid());
        localThreadInfo.setSubject(this.owner.owner.subject);
        localThreadInfo.setContent(this.owner.owner.content);
        if (this.owner.owner.pendingImages != null) {
            localThreadInfo.setImages(this.owner.owner.pendingImages);
        }
        Intent localIntent = new Intent();
        localIntent.putExtra("tinfo", localThreadInfo);
        localIntent.putExtra("typeid", this.owner.owner.type);
        // -1 is Activity.RESULT_OK; the caller reads the thread from extra "tinfo" and the type
        // from "typeid".
        this.owner.owner.outer.setResult(-1, localIntent);
        this.owner.owner.outer.finish();
    }
}
