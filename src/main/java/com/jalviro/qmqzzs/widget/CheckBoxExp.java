/*
 * A Button that acts as a checkbox. It keeps a checked flag, adds state_checked to its drawable
 * state, and draws a separate indicator drawable at its left edge, positioned vertically by
 * gravity. Left padding grows by the indicator's width so the text clears it. A click toggles the
 * state, and each change notifies up to two listeners under a reentrancy guard. The checked state
 * is saved in instance state and reported to accessibility services.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.Checkable;

import com.jalviro.app.R;

public class CheckBoxExp extends Button implements Checkable {

    /**
     * Last resource id, kept so that setting the same non-zero id again does nothing.
     */
    private int buttonResId;
    private Drawable buttonDrawable;

    private boolean checked;

    /**
     * Merged into the drawable state while checked, so selector drawables pick their checked
     * images.
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    public CheckBoxExp(Context context) {
        this(context, null);
    }

    public CheckBoxExp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxExp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attribute index 0 is the indicator drawable and index 1 the initial checked state.
        // Listeners are still null here, so setChecked notifies no one.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CheckBoxExp, defStyle, 0);

        Drawable d = a.getDrawable(0);
        if (d != null) {
            setButtonDrawable(d);
        }
        boolean checked = a.getBoolean(1, false);
        setChecked(checked);

        a.recycle();

        // Required so clicks reach performClick, which toggles.
        setClickable(true);

        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Pushes the view's current state, including checked, to the indicator so it shows the
     * matching image.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (buttonDrawable != null) {
            int[] myDrawableState = getDrawableState();
            buttonDrawable.setState(myDrawableState);

            invalidate();
        }
    }

    /**
     * Also exported to the view debugger.
     */
    @Override
    @ViewDebug.ExportedProperty
    public boolean isChecked() {
        return checked;
    }

    /**
     * Lets the indicator skip state-change animations when the view jumps to its current state.
     */
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (buttonDrawable != null) buttonDrawable.jumpToCurrentState();
    }


    /**
     * Resolves the id and defers to the Drawable overload; id 0 resolves to a null drawable.
     */
    public void setButtonDrawable(int resid) {
        if (resid != 0 && resid == buttonResId) {
            return;
        }

        buttonResId = resid;

        Drawable d = null;

        if (buttonResId != 0) {
            d = getResources().getDrawable(buttonResId);
        }
        setButtonDrawable(d);
    }

    /**
     * A null drawable only refreshes the state. Otherwise the old indicator is detached so it
     * stops invalidating this view, and the new one takes over.
     */
    public void setButtonDrawable(Drawable d) {
        if (d != null) {
            int oldWidth = 0;
            if (buttonDrawable != null) {
                oldWidth = buttonDrawable.getIntrinsicWidth();
                buttonDrawable.setCallback(null);
                unscheduleDrawable(buttonDrawable);
            }
            d.setCallback(this);
            d.setState(getDrawableState());
            d.setVisible(getVisibility() == VISIBLE, false);
            buttonDrawable = d;
            buttonDrawable.setState(null);
            // The view is at least as tall as the indicator.
            setMinHeight(buttonDrawable.getIntrinsicHeight());

            // Left padding shifts by the change in drawable width so the text clears the
            // drawable. For example, padding 10 with a 40 px drawable becomes 50, and replacing
            // it with another 40 px drawable keeps it at 50.
            setPadding(d.getIntrinsicWidth()-oldWidth+getPaddingLeft(),getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        // Reapplies the checked state, so a new indicator starts in the right image.
        refreshDrawableState();
    }

    /**
     * Reserves one extra slot in the state array for state_checked.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }


    /**
     * Example: height 48, indicator 32, centred gives y = 8. Bottom gravity gives y = 16. Any
     * other vertical gravity gives y = 0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Drawable buttonDrawable = this.buttonDrawable;
        if (buttonDrawable != null) {
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int drawableHeight = buttonDrawable.getIntrinsicHeight();
            int y = 0;

            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - drawableHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - drawableHeight) / 2;
                    break;
            }

            // Placed at x 0, inside the left padding added by setButtonDrawable.
            buttonDrawable.setBounds(0,y,buttonDrawable.getIntrinsicWidth(), y + drawableHeight);
            buttonDrawable.draw(canvas);
        }
    }


    /**
     * Reports the checked state in accessibility events.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(CheckBoxExp.class.getName());
        event.setChecked(checked);
    }


    /**
     * Marks the node as checkable with its current state.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(CheckBoxExp.class.getName());
        info.setCheckable(true);
        info.setChecked(checked);
    }


    /**
     * Expects the SavedState produced by onSaveInstanceState; any other Parcelable fails the cast.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());
        setChecked(ss.checked);
        requestLayout();
    }

    /**
     * Text is frozen too, so it is saved along with the checked flag.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        setFreezesText(true);
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.checked = isChecked();
        return ss;
    }

    /**
     * Toggles before super, so click listeners already see the new state.
     */
    @Override
    public boolean performClick() {
        toggle();

        return super.performClick();
    }

    /**
     * Does nothing when the state is unchanged. If a listener calls setChecked during
     * notification, the state still changes, but the guard stops nested notifications. The public
     * listener is called before the widget listener.
     */
    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();

            if (!inChangeNotification) {
                inChangeNotification = true;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(this, this.checked);
                }
                if (onCheckedChangeWidgetListener != null) {
                    onCheckedChangeWidgetListener.onCheckedChanged(this, this.checked);
                }
                inChangeNotification = false;
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Set only while listeners are being called.
     */
    private boolean inChangeNotification = false;


    /**
     * Lets the indicator's invalidations and scheduled animations act on this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        return super.verifyDrawable(drawable) || (drawable == buttonDrawable);
    }

    /**
     * Holds the checked flag across state saves, written and read as a boxed Boolean.
     */
    static class SavedState extends BaseSavedState {
        boolean checked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            checked = (Boolean) in.readValue(null);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(checked);
        }

        @Override
        public String toString() {
            return "CompoundButton.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " checked=" + checked + "}";
        }

        /**
         * Required by Parcelable, so restored state can be rebuilt from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }


    /**
     * Package-private second listener, notified after the public one.
     */
    void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
        onCheckedChangeWidgetListener = listener;
    }

    private OnCheckedChangeListener onCheckedChangeListener;
    private OnCheckedChangeListener onCheckedChangeWidgetListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckBoxExp buttonView, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
