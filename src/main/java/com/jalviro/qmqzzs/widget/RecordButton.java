/*
 * Press-and-hold button that records audio and shows a centred dialog with a status icon, an
 * elapsed time and a tip. A press starts AudioRecorder and shows the dialog, and moves switch
 * between the recording and release-to-cancel states. On release the button dismisses the dialog
 * and returns to idle. It then stops the recorder, passing the result listener only when the touch
 * ends inside the enlarged area and ready is true. setStatus keeps the button text, the pressed
 * state and the dialog contents in step, and the hosting context must be a BaseActivity.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.utils.AudioRecorder;
import com.jalviro.app.utils.AudioRecorder.RecordFinishListener;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

public class RecordButton extends TextView {

    /**
     * Five volume-level icons read with imageIndex in the recording state, so imageIndex must stay
     * between 0 and 4.
     */
    static int[] volumeIcons = new int[] { R.drawable.record_dialog_pressed_1,
            R.drawable.record_dialog_pressed_2, R.drawable.record_dialog_pressed_3,
            R.drawable.record_dialog_pressed_4, R.drawable.record_dialog_pressed_5};
    AudioRecorder recorder;
    BaseActivity activity;
    Dialog dialog;
    RecordFinishListener resultListener;
    private TextView tipText;
    /**
     * Cleared on every press and every release. Nothing in this class sets it back to true after a
     * press, yet move tracking and delivering the result both require it.
     */
    boolean ready = true;
    long maxRecordTime = 60 * 1000;
    private ImageView iconView;
    TextView timeText;
    int imageIndex = 0;
    boolean cancelled;
    int status;

    public RecordButton(Context context) {
        super(context);
        // The cast throws ClassCastException unless the view is created with a BaseActivity
        // context. initDialog then uses that activity for the recorder, the inflater and the
        // dialog.
        this.activity = (BaseActivity)context;
        initDialog();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (BaseActivity)context;
        initDialog();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.activity = (BaseActivity)context;
        initDialog();
    }

    /**
     * Horizontally, the touch must fall within the view's width from its left screen edge.
     * Vertically, the area runs from one view height above the top to two heights below it. For
     * example, a top at y 1000 with height 100 accepts raw y values strictly between 900 and 1200.
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int w = loc[0];
        int h = loc[1];
        return event.getRawX() > w && event.getRawY() > h - getHeight() &&
                event.getRawX() < w + getWidth() && event.getRawY() < h + getHeight() * 2;
    }

    private void initDialog() {

        recorder = new AudioRecorder(activity);
        LayoutInflater mInflater = LayoutInflater.from(activity);
        View v = mInflater.inflate(R.layout.layout_chat_record_dialog_view,  null);
        tipText = (TextView)v.findViewById(R.id.txt_tip);
        timeText = (TextView) v.findViewById(R.id.txt_time);
        iconView = (ImageView) v.findViewById(R.id.img_icon);
        dialog = new Dialog(activity, R.style.record_dialog_style);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The dialog cannot be closed with the back key or by touching outside it, so only
        // onTouchEvent dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // Runs last because setStatus writes to tipText and timeText, which stay null until they
        // are found above.
        setStatus(10001);
    }

    final void setImgIcon(final int res) {

        // Any failure while setting the icon, errors included, is logged and swallowed, and the
        // previous image stays.
        try {
            iconView.setImageResource(res);
        } catch (Throwable t) {
            LoggerFactory.getInstance().error("forum_app", "RecordButton setImgIcon(...) err|" + t.toString(), t);
        }
    }

    // 10001: idle, 10002: recording, 10003: release to cancel
    final void setStatus(int status) {
        this.status = status;

        if (status == 10001) {
                setPressed(false);
                setImgIcon(R.drawable.record_dialog_pressed_1);
                setText(R.string.record_normal);
                timeText.setVisibility(View.VISIBLE);
                timeText.setText("0\u2033");
                tipText.setTextColor(Color.WHITE);
                tipText.setText(R.string.record_dialog_pressed);
        } else if (status == 10002) {
            setPressed(true);
            setImgIcon(volumeIcons[imageIndex]);
            tipText.setText(R.string.record_dialog_pressed);
            timeText.setVisibility(View.VISIBLE);
            tipText.setTextColor(Color.WHITE);
            setText(R.string.record_pressed);
        } else if (status == 10003) {
            setPressed(true);
            setImgIcon(R.drawable.record_dialog_cancel);
            timeText.setVisibility(View.INVISIBLE);
            tipText.setText(R.string.record_dialog_cancel);
            tipText.setTextColor(getResources().getColor(R.color.default_pressed_color));
            setText(R.string.record_cancel);
        }
    }

    /**
     * A touch inside the enlarged area means recording; a touch outside it means release to
     * cancel.
     */
    private void updateStatusByTouch(MotionEvent event) {

        if (isTouchInside(this, event)) {
            setStatus(10002);
        } else {
            setStatus(10003);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press resets the per-gesture flags and the volume index before the dialog
                // shows, so state from the previous gesture does not carry over.
                ready = false;
                cancelled = false;
                imageIndex = 0;
                setStatus(10002);
                dialog.show();
                recorder.startRecording(new RecordProgressCallback(this));
                break;
            case MotionEvent.ACTION_MOVE:

                // Moves update the status only once ready is true and the gesture is not
                // cancelled.
                if (ready && !cancelled) {
                    updateStatusByTouch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            // ACTION_UP shares its code with every other action, ACTION_CANCEL included, so any
            // such event ends the recording.
            default:
                // Events that carry more than one pointer are ignored, which leaves the dialog
                // open and the recording running.
                if (event.getPointerCount() > 1) {
                    break;
                }
                // The dialog is dismissed and the button reset before the cancelled check, so the
                // UI returns to idle in every case.
                dialog.dismiss();
                setStatus(10001);
                if (!cancelled) {
                    if (isTouchInside(this, event)) {
                        // A release inside the area delivers the result only if ready is true.
                        // Otherwise a null listener is passed, the same as for a release outside.
                        recorder.stopRecording(ready ? resultListener : null);
                    } else {
                        recorder.stopRecording((RecordFinishListener)null);
                    }
                    ready = false;
                }
            break;
         }

        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    public void setMaxRecordTime(long maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    public void setOnMediaRecorderResultListener(RecordFinishListener listener) {
        this.resultListener = listener;
    }
}
