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

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Stand-in for ActionBarSherlock's ActionBar (customised build): each call goes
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

    public void setTitle(CharSequence title) {
        this.title = title;
        applyTitle();
    }

    /** The title text size in sp. */
    public void setTitleSize(float size) {
        titleSize = size;
        applyTitle();
    }

    /** The title text colour. */
    public void setTitleColor(int color) {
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

    public void setBackgroundDrawable(Drawable background) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setBackgroundDrawable(background);
        }
    }

    public void setCustomView(View view, LayoutParams params) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setCustomView(view, params);
        }
    }

    /** Shows or hides the bar. */
    public void setVisible(boolean enabled) {
        if (enabled) {
            show();
        } else {
            hide();
        }
    }

    /** Hides the bar, then tells the listener that the hiding has ended. */
    public void hide(final AnimatorListenerAdapter listener) {
        hide();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAnimationEnd(new Animator());
            }
        });
    }

    public void setDisplayUseLogoEnabled(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayUseLogoEnabled(enabled);
        }
    }

    public void setNavigationMode(int mode) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setNavigationMode(mode);
        }
    }

    public void show() {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.show();
        }
    }

    public void setDisplayShowHomeEnabled(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(enabled);
        }
    }

    public void setDisplayOptions(int options) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayOptions(options);
        }
    }

    public void hide() {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.hide();
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void setDisplayShowTitleEnabled(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(enabled);
        }
    }

    public void setDisplayShowCustomEnabled(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayShowCustomEnabled(enabled);
        }
    }

    public void setHomeButtonEnabled(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setHomeButtonEnabled(enabled);
        }
    }

    /**
     * These params extend the framework's ActionBar.LayoutParams so they can go straight to the
     * framework bar's setCustomView; ActionBarSherlock's own LayoutParams extends
     * ViewGroup.MarginLayoutParams.
     */
    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
