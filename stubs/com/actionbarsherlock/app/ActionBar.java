package com.actionbarsherlock.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.internal.nineoldandroids.a.a;
import com.actionbarsherlock.internal.nineoldandroids.a.b;

/**
 * Stand-in for ActionBarSherlock's ActionBar (customised build, short member names): each call goes
 * to the framework's action bar of the activity, when the window has one. The title size and colour
 * are kept and applied to the title text.
 */
public class ActionBar {
    private final Activity activity;
    private CharSequence title;
    private float titleSize;
    private Integer titleColor;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    private android.app.ActionBar bar() {
        return activity.getActionBar();
    }

    /** setTitle(title) */
    public void a(CharSequence title) {
        this.title = title;
        applyTitle();
    }

    /** The title text size in sp. */
    public void a(float size) {
        titleSize = size;
        applyTitle();
    }

    /** The title text colour. */
    public void a(int color) {
        titleColor = color;
        applyTitle();
    }

    private void applyTitle() {
        android.app.ActionBar bar = bar();
        if (bar == null) {
            return;
        }
        SpannableString text = new SpannableString(title == null ? "" : title);
        if (titleSize > 0) {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, titleSize,
                    activity.getResources().getDisplayMetrics());
            text.setSpan(new AbsoluteSizeSpan(px), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (titleColor != null) {
            text.setSpan(new ForegroundColorSpan(titleColor), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        bar.setTitle(text);
    }

    /** setBackgroundDrawable(background) */
    public void a(Drawable background) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setBackgroundDrawable(background);
        }
    }

    /** setCustomView(view, params) */
    public void a(View view, LayoutParams params) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setCustomView(view, params);
        }
    }

    /** Shows or hides the bar. */
    public void a(boolean enabled) {
        if (enabled) {
            c();
        } else {
            d();
        }
    }

    /** Hides the bar, then tells the listener that the hiding has ended. */
    public void a(final b listener) {
        d();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new a());
            }
        });
    }

    /** setDisplayUseLogoEnabled(enabled) */
    public void b(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayUseLogoEnabled(enabled);
        }
    }

    /** setNavigationMode(mode) */
    public void b(int mode) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setNavigationMode(mode);
        }
    }

    /** show() */
    public void c() {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.show();
        }
    }

    /** setDisplayShowHomeEnabled(enabled) */
    public void c(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(enabled);
        }
    }

    /** setDisplayOptions(options) */
    public void c(int options) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayOptions(options);
        }
    }

    /** hide() */
    public void d() {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.hide();
        }
    }

    /** setDisplayHomeAsUpEnabled(enabled) */
    public void d(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /** setDisplayShowTitleEnabled(enabled) */
    public void e(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(enabled);
        }
    }

    /** setDisplayShowCustomEnabled(enabled) */
    public void f(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayShowCustomEnabled(enabled);
        }
    }

    /** setHomeButtonEnabled(enabled) */
    public void g(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setHomeButtonEnabled(enabled);
        }
    }

    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
