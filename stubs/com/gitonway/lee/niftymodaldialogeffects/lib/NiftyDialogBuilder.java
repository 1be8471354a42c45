package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the nifty modal dialog builder: a dialog with a title, a message or a
 * view of the caller's, and up to two buttons, laid out in code. It comes in with its effect.
 */
public class NiftyDialogBuilder extends Dialog {
    private final LinearLayout panel;
    private final LinearLayout header;
    private final TextView title;
    private final View divider;
    private final LinearLayout body;
    private final TextView message;
    private final FrameLayout custom;
    private final Button button1;
    private final Button button2;
    private b effect = b.Normal;
    private int duration = 300;
    private boolean cancelableOnTouchOutside = true;

    private NiftyDialogBuilder(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(0.5f);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        RelativeLayout root = new RelativeLayout(context);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOnTouchOutside && isShowing()) {
                    cancel();
                }
            }
        });
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(padding * 3 / 2, 0, padding * 3 / 2, 0);
        root.addView(panel, params);

        header = new LinearLayout(context);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(padding, padding, padding, padding);
        title.setVisibility(View.GONE);
        header.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(header);
        divider = new View(context);
        divider.setVisibility(View.GONE);
        panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(context);
        message.setPadding(padding, padding, padding, padding);
        message.setVisibility(View.GONE);
        body.addView(message);
        custom = new FrameLayout(context);
        body.addView(custom);
        LinearLayout buttons = new LinearLayout(context);
        button1 = addButton(buttons);
        button2 = addButton(buttons);
        body.addView(buttons);
        panel.addView(body);
        setContentView(root);
    }

    private static Button addButton(LinearLayout buttons) {
        Button button = new Button(buttons.getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setVisibility(View.GONE);
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * This builds a new dialog on every call, while the library's getInstance gives back the same
     * dialog as long as the context stays the same.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (effect != b.Normal) {
            int height = getContext().getResources().getDisplayMetrics().heightPixels;
            panel.setTranslationY(effect == b.SlideTop ? -height : height);
            panel.animate().translationY(0).setDuration(duration);
        }
    }

    /**
     * In this stub the with and set methods return nothing, so calls can't be chained; the
     * library's builder returns itself from each one.
     */
    public void withEffect(b effect) {
        this.effect = effect;
    }

    /** The time the effect takes, in milliseconds. */
    public void withDuration(int duration) {
        this.duration = duration;
    }

    public void withTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    public void withMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    public void withMessage(int resId) {
        withMessage(getContext().getText(resId));
    }

    /** A null view leaves the dialog without one. */
    public void setCustomView(View view, Context context) {
        custom.removeAllViews();
        if (view != null) {
            custom.addView(view);
        }
    }

    /** The layout of the dialog within the screen. */
    public void withLayoutParams(RelativeLayout.LayoutParams params) {
        panel.setLayoutParams(params);
    }

    /** The left button. */
    public void withButton1Text(CharSequence text) {
        button1.setText(text);
        button1.setVisibility(View.VISIBLE);
    }

    /** The right button. */
    public void withButton2Text(CharSequence text) {
        button2.setText(text);
        button2.setVisibility(View.VISIBLE);
    }

    public void setButton1Click(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
    }

    public void setButton2Click(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
    }

    /** The button text colours. */
    public void withButtonTextColors(ColorStateList colors) {
        button1.setTextColor(colors);
        button2.setTextColor(colors);
    }

    /** The text colour of the title and the message. */
    public void withTextColor(int color) {
        title.setTextColor(color);
        message.setTextColor(color);
    }

    /** The background colour of the header. */
    public void withHeaderColor(int color) {
        header.setBackgroundColor(color);
    }

    /** The background colour of the title. */
    public void withTitleBackgroundColor(int color) {
        title.setBackgroundColor(color);
    }

    /** The colour of the line under the title. */
    public void withDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    /** The background colour of the message part and the buttons. */
    public void withDialogColor(int color) {
        body.setBackgroundColor(color);
    }

    public void isCancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
    }

    public void isCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }
}
