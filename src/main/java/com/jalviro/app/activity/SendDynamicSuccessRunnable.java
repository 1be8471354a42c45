/*
 * Runs on the UI thread after a dynamic is published. It hides the progress dialog and builds a
 * local Dynamic from the server's id, the current user and the sent text. It attaches a topic and
 * uploaded pictures when present, then returns the Dynamic as the activity result and finishes.
 */
package com.jalviro.app.activity;

import android.content.Intent;

import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.model.DynamicRef;
import com.jalviro.qmqzzs.session.AppState;

class SendDynamicSuccessRunnable implements Runnable {
    final SendDynamicSuccessCallback owner;
    final DynamicRef result;

    SendDynamicSuccessRunnable(final SendDynamicSuccessCallback paramSendDynamicSuccessCallback, final DynamicRef paramDynamicRef) {
        super();
        this.owner = paramSendDynamicSuccessCallback;
        this.result = paramDynamicRef;
    }

    @Override
    public void run() {
        if (this.owner.owner.imageUploader != null) {
            this.owner.owner.imageUploader.dismiss();
        }
        // A new dynamic starts with zero comments and praises and allows praise; the sent text
        // fills both the content and the summary.
        Dynamic localDynamic = new Dynamic();
        localDynamic.setDynamicId(this.result.getDynamicId());
        localDynamic.setAuthorId(AppState.getInstance().getUserProfile().getUid());
        localDynamic.setCommentsCount(0);
        localDynamic.setPraiseCount(0);
        localDynamic.setPraiseAble(true);
        localDynamic.setContent(owner.owner.content);
        localDynamic.setSummary(owner.owner.content);
        // Both arguments read the current clock, so the time text describes a post made just now.
        String localTime = TimeUtils.formatRelativeTime(System.currentTimeMillis(), System.currentTimeMillis());
        localDynamic.setTimeText(localTime);
        // A topic is attached only when both checks pass: for example, topic id 7 with a non-empty
        // label is attached, while id 0 or an empty label leaves the dynamic without a topic.
        if ((this.owner.owner.outer.topicId > 0L) && (!StringUtils.isEmpty(this.owner.owner.outer.topicLabel))) {
            localDynamic.setTopicCode(this.owner.owner.outer.topicId);
            localDynamic.setTopicSubject(this.owner.owner.outer.topicLabel);
        }
        if (this.owner.owner.pendingImages != null) {
            localDynamic.setImages(this.owner.owner.pendingImages);
        }
        Intent localIntent = new Intent();
        localIntent.putExtra("dynamic", localDynamic);
        // -1 is Activity.RESULT_OK, so the caller receives the new dynamic under the extra key
        // "dynamic".
        this.owner.owner.outer.setResult(-1, localIntent);
        this.owner.owner.outer.finish();
    }
}
