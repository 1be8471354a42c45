/*
 * Click handler for a found-friend row's add button; it logs an analytics event and asks the
 * adapter to send an add-friend request for the row's user.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;
import android.widget.TextView;

import com.jalviro.app.utils.UmengHelper;

class AddFriendClickListener implements View.OnClickListener
{
	final FoundFriendAdapter2 adapter;
	final TextView addView;
	final long userId;

	AddFriendClickListener(FoundFriendAdapter2 adapter, TextView addView, long userId)
	{
		this.adapter = adapter;
		this.addView = addView;
		this.userId = userId;
	}

	public void onClick(View view)
	{
		// The button's tag holds the id of the user its row shows now, so the request goes out
		// only when that id matches the one captured here.
		if (this.addView.getTag().toString().equals(String.valueOf(this.userId)))
		{
			UmengHelper.onEvent(this.adapter.activity, "add_attention");
			FoundFriendAdapter2.requestAddFriend(this.adapter, this.userId);
		}
	}
}
