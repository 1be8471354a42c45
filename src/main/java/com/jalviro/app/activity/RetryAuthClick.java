/*
 * Retry button of SignCallback's failure dialog; it runs the activity's authorization check again
 * through checkAuthorize.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class RetryAuthClick implements DialogInterface.OnClickListener {
	final SignCallback parent;
	
	RetryAuthClick(SignCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.checkAuthorize();
	}
}
