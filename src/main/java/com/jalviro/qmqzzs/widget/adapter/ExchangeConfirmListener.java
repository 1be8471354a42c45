/*
 * Confirm-button handler that starts the real exchange of the parent listener's gift, with
 * showProgress true so the progress dialog and result toasts appear.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.DialogInterface;

class ExchangeConfirmListener implements DialogInterface.OnClickListener {
	final ExchangeClickListener parent;

	ExchangeConfirmListener(ExchangeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.adapter.exchangeGift(parent.gift, true);
	}
}
