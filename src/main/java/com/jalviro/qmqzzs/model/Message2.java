/*
 * A notification message parsed from JSON. onResponse stores the raw object and reads ids, type,
 * content and a thumbnail URL with zero or empty defaults. It builds a nested Comment2 and
 * OperationRecord only when their objects are present, then passes uBaicInfo to
 * UserCache.parseUsers.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.UserCache;

import org.json.JSONObject;

public class Message2 extends BaseModel {
	
	private long msgId;
	
	private long dynamicId;
	
	private int type;
	
	private String content;
	
	private String firstImgSmallUrl;
	
	/**
	 * Stays null when the JSON has no commentInfo object, so callers check before use.
	 */
	private Comment2 commentInfo;
	
	/**
	 * Likewise null when there is no praiseInfo object.
	 */
	private OperationRecord praiseInfo;

	public Message2() {
		
	}
	
	/**
	 * A new Comment2 is built only for a non-null object. A later response without commentInfo
	 * leaves the earlier value in place; parsePraiseInfo behaves the same way.
	 */
	private void parseCommentInfo(JSONObject json) {
		if(json != null) {
			commentInfo = new Comment2();
			commentInfo.onResponse(json);
		}
	}
	
	private void parsePraiseInfo(JSONObject json) {
		if(json != null) {
			praiseInfo = new OperationRecord();
			praiseInfo.onResponse(json);
		}
	}
	
	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		msgId = JsonUtils.getLong(json, "msgId", 0L);
		type = JsonUtils.getInt(json, "type", 0);
		dynamicId = JsonUtils.getLong(json, "dynamicId", 0L);
		firstImgSmallUrl = JsonUtils.getString(json, "firstImgSmallUrl", "");
		content = JsonUtils.getString(json, "content", "");
		JSONObject comment_info_jsonobject = JsonUtils.getJSONObject(json, "commentInfo", (JSONObject)null);
		parseCommentInfo(comment_info_jsonobject);
		JSONObject praise_info_jsonobject = JsonUtils.getJSONObject(json, "praiseInfo", (JSONObject)null);
		parsePraiseInfo(praise_info_jsonobject);
		JSONObject ubasic_jsonobject = JsonUtils.getJSONObject(json, "uBaicInfo", (JSONObject)null);
		UserCache.parseUsers(ubasic_jsonobject);
	}

	public long getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}

	public String getFirstImgSmallUrl() {
		return firstImgSmallUrl;
	}

	public long getDynamicId() {
		return dynamicId;
	}

	public int getType() {
		return type;
	}

	public Comment2 getCommentInfo() {
		return commentInfo;
	}

	public OperationRecord getPraiseInfo() {
		return praiseInfo;
	}
}
