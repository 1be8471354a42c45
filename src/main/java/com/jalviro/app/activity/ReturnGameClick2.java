/*
 * Return-to-game button of SignCallback's failure dialog; like ReturnGameClick, it finishes the
 * activity with type -4.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class ReturnGameClick2 implements DialogInterface.OnClickListener {
	final SignCallback parent;
	
	ReturnGameClick2(SignCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.finishWithType(-4);
	}
}
