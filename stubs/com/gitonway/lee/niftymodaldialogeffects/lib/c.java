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
 * Stand-in for the nifty modal dialog builder (short names): a dialog with a title, a message or a
 * view of the caller's, and up to two buttons, laid out in code. It comes in with its effect.
 */
public class c extends Dialog {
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

    private c(Context context) {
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

    /** getInstance(context) */
    public static c a(Context context) {
        return new c(context);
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

    /** withEffect(effect) */
    public void a(b effect) {
        this.effect = effect;
    }

    /** withDuration(ms) */
    public void g(int duration) {
        this.duration = duration;
    }

    /** withTitle(text) */
    public void a(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    /** withMessage(text) */
    public void b(CharSequence text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    /** withMessage(resId) */
    public void d(int resId) {
        b(getContext().getText(resId));
    }

    /** setCustomView(view, context); null leaves the dialog without one. */
    public void a(View view, Context context) {
        custom.removeAllViews();
        if (view != null) {
            custom.addView(view);
        }
    }

    /** The layout of the dialog within the screen. */
    public void a(RelativeLayout.LayoutParams params) {
        panel.setLayoutParams(params);
    }

    /** withButton1Text(text): the left button. */
    public void c(CharSequence text) {
        button1.setText(text);
        button1.setVisibility(View.VISIBLE);
    }

    /** withButton2Text(text): the right button. */
    public void d(CharSequence text) {
        button2.setText(text);
        button2.setVisibility(View.VISIBLE);
    }

    /** setButton1Click(listener) */
    public void a(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
    }

    /** setButton2Click(listener) */
    public void b(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
    }

    /** The button text colours. */
    public void a(ColorStateList colors) {
        button1.setTextColor(colors);
        button2.setTextColor(colors);
    }

    /** The text colour of the title and the message. */
    public void e(int color) {
        title.setTextColor(color);
        message.setTextColor(color);
    }

    /** The background colour of the header. */
    public void a(int color) {
        header.setBackgroundColor(color);
    }

    /** The background colour of the title. */
    public void c(int color) {
        title.setBackgroundColor(color);
    }

    /** The colour of the line under the title. */
    public void b(int color) {
        divider.setBackgroundColor(color);
    }

    /** The background colour of the message part and the buttons. */
    public void f(int color) {
        body.setBackgroundColor(color);
    }

    /** isCancelableOnTouchOutside(cancelable) */
    public void a(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
    }

    /** isCancelable(cancelable) */
    public void b(boolean cancelable) {
        setCancelable(cancelable);
    }
}
