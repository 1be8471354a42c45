package com.jalviro.qmqzzs.widget.span;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Animated "..." after the text of a loading tip: the dots appear one by one, hidden dots keep
 * their width. It stops on release(), when the view gets another text, or when the view leaves its
 * window.
 */
public class SpanTextHelper implements Runnable {
    private static final String DOTS = "...";
    private static final long INTERVAL = 400;

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence base;
    private CharSequence shown;
    private int step;
    private boolean attached;

    private SpanTextHelper(TextView textView) {
        this.textView = textView;
    }

    /**
     * Takes the text now in the view (without its trailing dots) and starts the dots again, or
     * stops them if the text is empty.
     */
    public void update() {
        handler.removeCallbacks(this);
        CharSequence text = textView.getText();
        if (text != shown || base == null) {
            int end = text.length();
            while (end > 0 && (text.charAt(end - 1) == '.' || text.charAt(end - 1) == '\u2026')) {
                end--;
            }
            base = text.subSequence(0, end);
        }
        shown = null;
        if (base.length() == 0) {
            return;
        }
        step = 0;
        run();
    }

    public void release() {
        handler.removeCallbacks(this);
        shown = null;
    }

    @Override
    public void run() {
        if (shown != null && textView.getText() != shown) {
            return;
        }
        if (textView.getWindowToken() != null) {
            attached = true;
        } else if (attached) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(base).append(DOTS);
        builder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), base.length() + step, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        shown = textView.getText();
        step = (step + 1) % (DOTS.length() + 1);
        handler.postDelayed(this, INTERVAL);
    }

    public static class Builder {
        private TextView textView;

        public Builder setTextView(TextView textView) {
            this.textView = textView;
            return this;
        }

        public SpanTextHelper build() {
            SpanTextHelper helper = new SpanTextHelper(textView);
            helper.update();
            return helper;
        }
    }
}
