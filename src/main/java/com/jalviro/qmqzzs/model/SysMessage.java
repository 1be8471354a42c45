/*
 * Models a pushed system message. onResponse parses it from JSON, toJson writes the parent's JSON
 * plus the "isnew" flag, and toMessage converts it into the messaging library's Message.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.qmqzzs.session.AppState;
import com.alnevio.online.domain.Message;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.type.MsgContentType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统推送消息的消息模型
 *
 */
public class SysMessage extends BaseModel implements Serializable {

	private long topicId;
	private long msgId;
	private String title;
	private String icon;
	private String content;
	private String summary;
	/**
	 * Written by toJson and read by onResponse under the same "isnew" key, so the flag survives a
	 * round trip; toMessage stores its inverse as the read state.
	 */
	private boolean isNew = false;
	private long pubTime;
	private String displayTime;

	@Override
	public JSONObject toJson(){
		JSONObject json = super.toJson();
		// If the parent yields no JSON, null is returned without the flag; if the put fails, the
		// stack trace is printed and the JSON is returned without the flag.
		if ( json != null ) {
			try {
				json.put( "isnew", isNew);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		// The default of -1 rather than 0 marks a missing topicId.
		topicId = JsonUtils.getLong(json, "topicId", -1);
		msgId = JsonUtils.getLong( json, "msgId", 0);
		title = JsonUtils.getString( json, "title", "");
		icon = JsonUtils.getString( json, "icon", "");
		content = JsonUtils.getString( json, "content", "");
		// The response key is spelled "summery".
		summary = JsonUtils.getString( json, "summery", "");
		long nowTime = AppState.getInstance().getServerTime();
		// Converts seconds to milliseconds; displayTime is then computed once against AppState's
		// server time.
		pubTime = JsonUtils.getLong(json, "pubTime", 0) * 1000;
		displayTime = TimeUtils.formatRelativeTime(nowTime, pubTime);
		isNew = JsonUtils.getBoolean(json, "isnew", false);
	}

	/**
	 * Copies only some fields: summary, topicId and displayTime are not carried over, and the icon
	 * goes into the reserved slot.
	 */
	public Message toMessage(){
		Message message = new Message();
		message.setMessageType(MessageType.SYS);
		message.setMsgContentType(MsgContentType.TEXT);
		message.setRead(!isNew);
		message.setMsgId(msgId);
		message.setTime(pubTime);
		message.setTitle(title);
		message.setContent(content);
		message.setReserved(icon);
		return message;
	}

	public void setNew(boolean aNew) {
		isNew = aNew;
	}

	public long getPubTime() {
		return pubTime;
	}

	public long getTopicId() {
		return topicId;
	}

	public boolean isNew() {
		return isNew;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}

	public String getSummary() {
		return summary;
	}

	public String getDisplayTime() {
		return displayTime;
	}

}
