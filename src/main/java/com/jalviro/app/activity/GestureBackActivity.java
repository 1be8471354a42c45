package com.jalviro.app.activity;

import android.os.Bundle;

import com.actionbarsherlock.internal.widget.gestureback.a;

public class GestureBackActivity extends BaseActivity implements a {

    @Override
    protected void init(Bundle savedInstanceState, boolean noAnimation) {
        super.init(savedInstanceState, noAnimation);
        setActionBarEnabled2(true);
        getGestureBackLayout().a(this);
    }

    @Override
    public void b_() {
    }

    @Override
    public void c_() {
        onBackPressed();
    }

    protected void setGestureBackEnabled(boolean enabled) {
        getGestureBackLayout().a(enabled);
    }

    protected void setActionBarEnabled2(boolean enabled) {
        if (actionBar != null) {
            actionBar.d(enabled);
        }
    }
}
