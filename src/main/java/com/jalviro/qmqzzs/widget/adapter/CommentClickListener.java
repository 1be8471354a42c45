/*
 * Row click handler for CommentAdapter; it opens the activity's reply input for the clicked
 * comment.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.text.TextUtils;
import android.view.View;

import com.jalviro.qmqzzs.model.ReplyInfo;

class CommentClickListener implements View.OnClickListener
{
	final CommentAdapter adapter;
	final CommentAdapter.CommentViewHolder holder;
	final ReplyInfo comment;

	CommentClickListener(CommentAdapter adapter, CommentAdapter.CommentViewHolder holder, ReplyInfo comment)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.comment = comment;
	}

	public void onClick(View view)
	{
		// The content view's tag holds the nickname set in getView. An empty one falls back to the
		// author id as text; for example, author 42 gives "42".
		String str = this.holder.contentView.getTag().toString();
		if (TextUtils.isEmpty(str))
			str = "" + this.comment.getAuthorId();
		this.adapter.activity.showReplyInput(this.comment, str);
	}
}
