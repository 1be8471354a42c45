/*
 * A comment parsed from JSON. onResponse stores the raw object through super and reads ids and
 * content with zero or empty defaults. It converts the send time to milliseconds and builds a
 * relative-time label against the server time from AppState. The setters let callers build or
 * adjust a comment locally.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.TimeUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Comment2 extends BaseModel implements Serializable {
	
	private long commentId;
	
	private long authorId;
	
	private long toUserId;
	
	private String content;
	
	private long sendTime;
	
	private String timeText;
	
	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		commentId = JsonUtils.getLong(json, "commentId", 0L);
		// The key is lowercase "authorid", unlike the camel-case keys around it.
		authorId = JsonUtils.getLong(json, "authorid", 0L);
		content = JsonUtils.getString(json, "content", "");
		toUserId = JsonUtils.getLong(json, "toUserId", 0L);
		long server_time = AppState.getInstance().getServerTime();
		// The JSON value is multiplied by 1000, so 1500 becomes 1500000, and a missing key gives
		// 0.
		sendTime = JsonUtils.getLong(json, "sendTime", 0L) * 1000L;
		timeText = TimeUtils.formatRelativeTime(server_time, sendTime);
	}

	public long getToUserId() {
		return toUserId;
	}

	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAuthorId() {
		return authorId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public String getTimeText() {
		return timeText;
	}

	public String getContent() {
		return content;
	}

	public long getCommentId() {
		return commentId;
	}
}
