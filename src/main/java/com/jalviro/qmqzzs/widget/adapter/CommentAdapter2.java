/*
 * Renders a list of ReplyInfo rows for a post screen. Each ordinary reply becomes a clickable
 * nickname-plus-content span, and each row whose reply id is -1 becomes a right-aligned single
 * line of text. getView builds the span through FaceTextHelper, attaching a UserProfileRunnable
 * for the name and a CommentTextRunnable for the text, and caches it per reply id. Row taps go to
 * CommentClickListener3, which, like the runnables, reads the activity, topic and thread id from
 * this adapter, so setTopic and setThreadId should be called before rows can be clicked.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.app.activity.PostInfoActivity;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.model.CommentInfo;
import com.jalviro.qmqzzs.model.ReplyInfo;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.widget.ClickMovementMethod;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;

public class CommentAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Author id that earns the floor-host icon; getView compares it against each reply's author
	 * id.
	 */
	private long hostUserId;
	private LinkedList comments;
	PostInfoActivity activity;
	/**
	 * Maps a reply id to a SoftReference of its built SpannableString, so spans can be reclaimed
	 * under memory pressure and are rebuilt on the next bind.
	 */
	private HashMap spanCache = new HashMap();
	CommentInfo topic;

	long threadId;
	public CommentAdapter2(PostInfoActivity activity, LinkedList comments) {
		this.comments = comments;
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
	}

	/**
	 * Captures the topic as it is when the span is built, unlike CommentClickListener3, which
	 * reads the adapter's topic at click time.
	 */
	private Runnable createTextClickTask(CommentInfo comment, final ReplyInfo reply,  final TextView textView) {
		return new CommentTextRunnable(this, reply, textView,comment);
	}
	private Runnable createAvatarClickTask(final long userId) {
		return new UserProfileRunnable(this, userId);
	}
	public ReplyInfo getComment(int position) {
		return (ReplyInfo) comments.get(position);
	}

	public LinkedList getComments() {
		return this.comments;
	}

	public void setHostUserId(long hostUserId) {
		this.hostUserId = hostUserId;
	}

    public void setTopic(CommentInfo topic) {
		this.topic = topic;
	}




	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	@Override
	public int getCount() {
		return this.comments.size();
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a reply when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.layout_commet_item, null);
			convertView.setTag(holder);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.comment_item_layout);
			holder.contentView = (TextView) convertView.findViewById(R.id.txt_content);
			holder.timeView = (TextView)convertView.findViewById(R.id.txt_time);
		}else {
			holder = (CommentViewHolder) convertView.getTag();
		}
        final ReplyInfo reply = getComment(position);
		// 5 dp converted to pixels for the activity's display density, used for the row padding.
		int padding = DensityUtils.dpToPx(activity, 5);
		// 准备评论数据
		if(reply.getReplyId() != -1) {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.layout.setGravity(Gravity.LEFT);
            holder.layout.setPadding(padding, 0, padding, padding);
			holder.timeView.setTextColor(activity.getResources().getColor(R.color.color_five));
            holder.timeView.setText(reply.getDisplayTime());

			long uid = reply.getAuthorId();
			UserInfo author = UserCache.getCachedUser(uid);
			// Falls back to the numeric author id as text, e.g. "42", when the user is not in
			// UserCache.
			final String nick = author == null ? (uid + "") : author.getNickName();
			Drawable host = null;
			// 如果作者是楼主，则显示楼主图标
			if (hostUserId == uid) {
				host = activity.getResources().getDrawable(R.drawable.icon_floor_host);
				// Gives the icon its minimum size as bounds, which it needs before it can be drawn
				// inside text.
				host.setBounds(0, 0, host.getMinimumWidth(), host.getMinimumHeight());
			}
			// CommentTextRunnable and CommentClickListener3 read this nickname tag back when
			// building the reply target.
			holder.contentView.setTag(nick);
			// A miss can mean either no entry or an entry whose soft reference was cleared; both
			// lead to a rebuild.
			SoftReference reference = (SoftReference) spanCache.get(reply.getReplyId());
			SpannableString span = reference != null ? (SpannableString) reference.get() : null;
			// 高亮点击的文字
			if (span == null) {
				span = FaceTextHelper.buildNicknameText(activity, holder.contentView, nick, host, uid, reply.getContent(), createAvatarClickTask(uid), createTextClickTask(this.topic, reply,holder.contentView));
				// A cached span keeps the click tasks from its first build, including the TextView
				// and topic captured then.
				spanCache.put(reply.getReplyId(), new SoftReference<>(span));
			}
			holder.contentView.setText(span);

			// Routes touches on the text through ClickMovementMethod.
			holder.contentView.setMovementMethod(ClickMovementMethod.getInstance());
		}else {
			// Special row: the content view is hidden and the reply's content is shown in the time
			// view, right-aligned with padding on all four sides.
			holder.contentView.setVisibility(View.GONE);
			holder.timeView.setTextColor(activity.getResources().getColor(R.color.default_pressed_color));
			holder.timeView.setText(reply.getContent());
			holder.layout.setGravity(Gravity.RIGHT);
			holder.layout.setPadding(padding,padding,padding,padding);
		}
		// A new listener on each bind, so it holds this position's reply and holder even when the
		// row view is recycled.
		convertView.setOnClickListener(new CommentClickListener3(this, reply, holder) );
		return convertView;
	}

	/**
	 * Views are found once per inflated row and stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class CommentViewHolder {

		LinearLayout layout;
		TextView timeView;
		TextView contentView;
	}
}
