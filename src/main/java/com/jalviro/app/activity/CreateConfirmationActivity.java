/*
 * Shows a confirmation screen whose only handled tap target opens CreateGroupNameActivity.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalviro.app.R;

public class CreateConfirmationActivity extends GestureBackActivity implements View.OnClickListener{

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_create_confirmation:
                startActivity(new Intent(activity, CreateGroupNameActivity.class));
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_confirmation);
        // The layout must be inflated first, or findViewById would not find the view.
        findViewById(R.id.layout_create_confirmation).setOnClickListener(this);
    }

}
