/*
 * Return-to-game button shown when signing answers with a code other than 1; it finishes the
 * activity with type -4.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class ReturnGameClick implements DialogInterface.OnClickListener {
	final SignCallback parent;
	
	ReturnGameClick(SignCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.finishWithType(-4);
	}
}
