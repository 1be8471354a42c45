package com.jalviro.app.activity;

import android.widget.Toast;

import com.jalviro.app.R;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

/**
 * Handles the update dialog's buttons and ends the app in both cases.
 */
class UpdateDialogButtonListener implements UmengDialogButtonListener {
	final WelcomeActivity.UpdateCheckThread updateCheck;
	
	UpdateDialogButtonListener(WelcomeActivity.UpdateCheckThread parent) {
		this.updateCheck = parent;
	}
	
	@Override
	public void onClick(int status) {
		// The update hooks are reset first so later checks do not come back to this listener.
		UmengUpdateAgent.setDialogListener(null);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(null);
		switch (status) {
		// Status 5 finishes WelcomeActivity. Any other status warns about the forced update and
		// ends the app after 2 seconds.
		case 5:
			updateCheck.welcome.finish();
			break;
		default:
			Toast.makeText(updateCheck.welcome.activity, R.string.force_update,
					Toast.LENGTH_LONG).show();
			updateCheck.welcome.postDelayedSafely(new ForceUpdateRestartRunnable(this), 2000L);
			break;
		}
		
	}
	
}
