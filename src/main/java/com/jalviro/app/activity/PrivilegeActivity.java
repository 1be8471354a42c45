/*
 * Shows the user level privilege layout. Its one handled tap is the level button, which opens
 * TaskListActivity; the switch ignores clicks from other views.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalviro.app.R;

/**
 * User level privileges
 * 
 */
public class PrivilegeActivity extends GestureBackActivity implements
        View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.txt_level_btn:
            startActivity(new Intent(activity, TaskListActivity.class));
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_privilege);
        // Only this button gets a click listener from this class.
        findViewById(R.id.txt_level_btn).setOnClickListener(this);
    }

}
