/*
 * Exchange-button handler that asks for confirmation first. It opens a cancelable dialog whose
 * message is the tip string formatted with the gift price. Only the confirm button goes on to
 * ExchangeConfirmListener; cancel just closes the dialog.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.Gift;
import com.jalviro.qmqzzs.widget.DialogBuilder;

class ExchangeClickListener implements View.OnClickListener {
	final GiftAdapter adapter;
	final Gift gift;

	ExchangeClickListener(GiftAdapter adapter, Gift gift) {
		this.adapter = adapter;
		this.gift = gift;
	}

	@Override
	public void onClick(View v) {
		new DialogBuilder(adapter.context)
				.setPositiveButton(R.string.confirm,
						new ExchangeConfirmListener(this))
				.setNegativeButton(R.string.cancel, null)
				.setCancelable(true)
				.setTitle(R.string.dialog_title)
				.setMessage(
						String.format(
								adapter.context.getString(R.string.exchange_content_tip),
								gift.getPrice())).getDialog().show();

	}
}
