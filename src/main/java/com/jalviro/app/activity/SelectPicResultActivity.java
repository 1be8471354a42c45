/*
 * Shows the picked pictures from PictureActivity with a single action-bar button that returns
 * them. The button title comes from the "menu_str" extra, or from the confirm string when that is
 * empty. Pressing it returns imagePaths under "result" with RESULT_OK and finishes.
 */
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
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Clearing the menu first keeps it at exactly one item on each prepare.
		menu.clear();
		// 2 is the always-show-as-action flag.
		menu.add(StringUtils.isEmpty(menuTitle) ? getResources().getString(R.string.confirm): menuTitle).setItemId(R.id.btn_save).setShowAsAction(2);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.view.MenuItem item) {
		if (item.getItemId() == R.id.btn_save) {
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
