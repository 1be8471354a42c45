/*
 * Handles the confirm button of the logout dialog that MeFragment builds, logging the current
 * session out through AppState.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.content.DialogInterface;

import com.jalviro.qmqzzs.session.AppState;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

	final MeFragment me;

	LogoutConfirmListener(MeFragment meFragment) {
		me = meFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppState.getInstance().logout(true);
	}
}
