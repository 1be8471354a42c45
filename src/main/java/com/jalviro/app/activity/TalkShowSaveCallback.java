/*
 * Handles the upload of a recorded voice file. Failure dismisses the progress dialog and shows a
 * dialog offering retry, which runs saveVoice again, or cancel. Success passes the first audio URL
 * to uploadVoice with false, but only when the result type is the audio code.
 */
package com.jalviro.app.activity;

import java.util.ArrayList;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.enums.MediaType;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.UploadResult;
import com.jalviro.qmqzzs.widget.DialogBuilder;

class TalkShowSaveCallback implements ApiRequest.ApiCallback {
    final TalkShowActivity activity;

    TalkShowSaveCallback(final TalkShowActivity paramTalkShowActivity) {
        super();
        this.activity = paramTalkShowActivity;
    }

    @Override
    public void onFailure(final int statusCode, final String errorMessage, final ApiResponse errorResponse,
            final Throwable throwable) {
        // Unlike the clean callback, there is no null check here, so the progress dialog must
        // already exist when a save fails.
        this.activity.progressDialog.dismiss();
        new DialogBuilder(this.activity.activity).setTitle(R.string.dialog_title)
                .setMessage(this.activity.getString(R.string.voice_save_fail))
                .setPositiveButton(R.string.retry, new TalkShowSaveRetryListener(this)).setNegativeButton(R.string.cancel, new TalkShowSaveCancelListener(this)).show();
    }

    public void onAudioResult(final UploadResult result) {
        if (result.getType() == MediaType.AUDIO.getCode()) {
            ArrayList audios = result.getAudios();
            // Only the first audio is used. A result of another type, or one with no audios, does
            // nothing further and leaves the progress dialog as it was.
            if (!audios.isEmpty()) {
                activity.uploadVoice(false, (String)audios.get(0));
            }
        }
    }

    @Override
    public void onSuccess(final BaseModel result) {
        this.onAudioResult((UploadResult)result);
    }
}
