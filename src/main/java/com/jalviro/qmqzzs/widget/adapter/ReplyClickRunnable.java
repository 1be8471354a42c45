/*
 * Runnable handed to FaceTextHelper for a comment's text. run opens the reply input for that
 * comment, addressed to the nickname stored in the content view's tag.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.jalviro.qmqzzs.model.ReplyInfo;

class ReplyClickRunnable implements Runnable
{
	final CommentAdapter adapter;
	final TextView contentView;
	final ReplyInfo comment;

	ReplyClickRunnable(CommentAdapter adapter, TextView contentView, ReplyInfo comment)
	{
		this.adapter = adapter;
		this.contentView = contentView;
		this.comment = comment;
	}

	public void run()
	{
		String str = this.contentView.getTag().toString();
		// An empty nickname tag falls back to the author id as a string.
		if (TextUtils.isEmpty(str))
			str = "" + this.comment.getAuthorId();
		this.adapter.activity.showReplyInput(this.comment, str);
	}
}
