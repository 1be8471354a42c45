package com.jalviro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalviro.app.R;
import com.jalviro.app.utils.StringUtils;

public class SelectPicResultActivity extends PictureActivity {

	private String menuTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			menuTitle = intent.getStringExtra("menu_str");
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.a.d menu) {
		menu.b();
		menu.a(StringUtils.isEmpty(menuTitle) ? getResources().getString(R.string.confirm): menuTitle).a(R.id.btn_save).c(2);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.a.f item) {
		if (item.b() == R.id.btn_save) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("result", imagePaths);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return true;
		} else {
			return super.onMenuItemSelected(featureId, item);
		}
	}

	@Override
	public void onViewTap(View view, float x, float y) {}

}
