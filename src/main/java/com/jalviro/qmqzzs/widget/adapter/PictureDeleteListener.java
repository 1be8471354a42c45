/*
 * Deletes the AccountAdapter entry at a captured position. Its value goes to the owner's
 * removeUser2 before removal, because it is read from the list. An emptied list then dismisses the
 * listener.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.qmqzzs.model.AccountItem;

class PictureDeleteListener implements View.OnClickListener {

	final int position;

	final AccountAdapter owner;

	PictureDeleteListener(AccountAdapter host, int position) {
		this.owner = host;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		owner.owner.removeUser2((String) ((AccountItem) owner.items.get(position)).getValue());
		owner.items.remove(position);
		if (owner.items.size() == 0) {
			owner.listener.dismiss();
		}
		owner.notifyDataSetChanged();
	}
}
