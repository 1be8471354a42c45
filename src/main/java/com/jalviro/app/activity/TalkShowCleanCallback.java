/*
 * Handles the response to a voice request whose mode is fixed at construction: true means clearing
 * the voice and false means saving it. Failure dismisses the progress dialog if present and shows
 * the matching failure toast. Success starts TalkShowCleanThread to finish the work.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;

class TalkShowCleanCallback implements ApiRequest.ApiCallback {
    final TalkShowActivity activity;
    final boolean clearMode;

    TalkShowCleanCallback(final TalkShowActivity paramTalkShowActivity, final boolean paramClearTag) {
        super();
        this.activity = paramTalkShowActivity;
        this.clearMode = paramClearTag;
    }

    @Override
    public void onFailure(final int statusCode, final String errorMessage, final ApiResponse errorResponse,
            final Throwable throwable) {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        // The mode picks the message, for example true gives the clean failure text and false the
        // save failure text.
        if (this.clearMode) {
            this.activity.showToast(this.activity.getString(R.string.voice_clean_fail));
            return;
        }
        this.activity.showToast(this.activity.getString(R.string.voice_save_fail));
    }

    public void onCleanResult(final ApiResponse result) {
        // The follow-up work runs on its own thread because it calls refreshUserDetail before
        // updating the screen.
        new TalkShowCleanThread(this).start();
    }

    @Override
    public void onSuccess(final BaseModel result) {
        this.onCleanResult((ApiResponse)result);
    }
}
