/*
 * Shows a red " +1" text popup centered above an anchor view and hides it after a delay. The
 * constructor builds the content and size once; showAsDropDown places the window and posts this
 * object to the handler, whose run dismisses it unless the activity is finishing.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalviro.app.R;

public class NicePopupWindow extends PopupWindow implements Runnable {

    private static int dismissDelayMs = 700;

    private Activity activity;
    private Handler handler = new Handler();

    public NicePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    /**
     * Removing pending posts of this object first means a second show restarts the timer instead
     * of queueing a second dismiss.
     */
    private void scheduleDismiss(int delayMs) {
        handler.removeCallbacks(this);
        handler.postDelayed(this, delayMs);
    }

    void initView() {
        setAnimationStyle(-1);
        setBackgroundDrawable(new BitmapDrawable());
        LinearLayout contentView = new LinearLayout(activity);
        contentView.setGravity(Gravity.CENTER);

        ImageView mark = new ImageView(activity);
        mark.setImageDrawable(activity.getResources().getDrawable(R.drawable.zan_pressed));

        TextView textView = new TextView(activity);
        textView.setClickable(false);
        textView.setText(" +1");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.rgb(234, 15, 15));
        contentView.addView(textView);
        setContentView(contentView);
        // Size comes from the text size in pixels: at 42 px and the three characters of " +1",
        // width is 42*3*2 = 252 and height is 42.
        this.setWidth((int) (textView.getTextSize() * textView.getText().length()) * 2);
        this.setHeight((int) textView.getTextSize());
        update();
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (!activity.isFinishing()) {
            // Offsets are added to the default spot below the anchor's left edge: with an anchor
            // 100 wide and 60 high and a 252 by 42 popup, x = 50-126 = -76 centers it and y =
            // -60-42-21 = -123 puts it above the anchor with a half-height gap.
            super.showAsDropDown(anchor, (int) anchor.getWidth() / 2 - this.getWidth() / 2,
                    -anchor.getHeight() - this.getHeight() - this.getHeight() / 2);
            scheduleDismiss(dismissDelayMs);
        }
    }
}
