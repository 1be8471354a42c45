package com.jalviro.qmqzzs.widget;

import com.jalviro.app.R;
import com.jalviro.app.utils.AudioRecorder;

/**
 * Feeds recorder progress into a RecordButton. Each amplitude reading picks a volume icon and
 * updates the elapsed-seconds label, and reaching the maximum record time stops recording through
 * the button's result listener. An error dismisses the dialog and shows a toast unless the
 * recording was already cancelled.
 */
class RecordProgressCallback implements AudioRecorder.RecordListener {
    final RecordButton button;

    RecordProgressCallback(RecordButton btn) {
        button = btn;
    }

    @Override
    public void onAmplitude(float amplitude, long duration) {

        // Scales the amplitude to an icon index with rounding, then clamps it. With 7 icons, 0.5
        // gives 4, and 1.0 gives 7, clamped to 6.
        int imgIndex = (int) ((RecordButton.volumeIcons.length * amplitude) + 0.5f);
        if (imgIndex < 0) {
            imgIndex = 0;
        } else if (imgIndex > RecordButton.volumeIcons.length - 1) {
            imgIndex = RecordButton.volumeIcons.length - 1;
        }
        button.imageIndex = imgIndex;
        //更新按钮的图标
        if (button.status == 10002) {
            button.setImgIcon(RecordButton.volumeIcons[button.imageIndex]);
        }
        button.ready = true;

        // Whole seconds from milliseconds, e.g. 2500 gives 2″.
        String tv = Math.abs(duration / 1000) + "″";
        button.timeText.setText(tv);

        //录制时间达到上限
        if (duration >= button.maxRecordTime && !button.cancelled) {
            // Setting cancelled first stops later callbacks from stopping the recording again and
            // suppresses the error toast.
            button.cancelled = true;
            button.dialog.dismiss();
            button.setStatus(10001);
            button.ready = false;
            button.recorder.stopRecording(button.resultListener);
        }
    }

    @Override
    public void onError(String err) {
        button.ready = false;

        button.dialog.dismiss();

        if (!button.cancelled) {
            button.activity.showToast(R.string.start_recorder_failed);
        }
    }
}
