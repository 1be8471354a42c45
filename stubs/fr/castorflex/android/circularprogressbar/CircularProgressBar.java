package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the circular progress bar: the framework's spinning ProgressBar in a colour of the
 * caller's.
 */
public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(true);
    }

    public void setCpbColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
