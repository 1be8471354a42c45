package com.jalviro.app.activity;

import android.os.Bundle;

import com.actionbarsherlock.internal.widget.gestureback.GestureBackListener;

/**
 * Base for screens with swipe-to-go-back: init shows the up button and registers itself as the
 * gesture listener. A finished swipe calls onBackPressed, so a subclass override such as the
 * result-setting one in the details screen also runs for swipes.
 */
public class GestureBackActivity extends BaseActivity implements GestureBackListener {

    @Override
    protected void init(Bundle savedInstanceState, boolean noAnimation) {
        super.init(savedInstanceState, noAnimation);
        setActionBarEnabled2(true);
        getGestureBackLayout().setListener(this);
    }

    @Override
    public void onSwipeStarted() {
    }

    @Override
    public void onSwipeBack() {
        onBackPressed();
    }

    protected void setGestureBackEnabled(boolean enabled) {
        getGestureBackLayout().setGestureEnabled(enabled);
    }

    protected void setActionBarEnabled2(boolean enabled) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
