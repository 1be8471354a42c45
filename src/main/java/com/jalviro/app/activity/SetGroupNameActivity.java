/*
 * An activity that, on creation, only shows the group-name layout on top of GestureBackActivity.
 */
package com.jalviro.app.activity;

import android.os.Bundle;
import android.view.View;

import com.jalviro.app.R;

public class SetGroupNameActivity  extends GestureBackActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
	}

	@Override
	public void onClick(View v) {
    }
	
}
