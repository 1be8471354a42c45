/*
 * Reads a comment id and a reply id from a JSON response, each with 0 as fallback; toJson gives
 * null, so the object is only read.
 */
package com.jalviro.qmqzzs.model;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

public class CommentReplyInfo  extends BaseModel {

	private long commentId;
	
	private long replyId;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void onResponse(JSONObject json) {
		this.commentId = JsonUtils
				.getLong(json, "commentId", 0);
		this.replyId = JsonUtils
				.getLong(
						json, "replyId", 0);
	}
	

	public long getReplyId(){
		return this.replyId;
	}
	
}
