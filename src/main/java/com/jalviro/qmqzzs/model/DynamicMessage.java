/*
 * Extends thread data with a message id, a type, an optional comment and a new flag read from
 * JSON, and turns them into a Message for display. toMessage picks the time and text by type, and
 * marks the message read when it is not new.
 */
package com.jalviro.qmqzzs.model;

import com.alnevio.online.domain.Message;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.type.MsgContentType;

import java.util.LinkedList;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

public class DynamicMessage extends ThreadInfo {

	private int type;
	private long msgId;
	private CommentInfo comment;
	private boolean isNew=false;

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		if (json != null) {
			try {
				// Only the new flag is added on top of the thread JSON; onResponse reads it back
				// from the same "isnew" key.
				json.put("isnew", this.isNew);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return json;
	}

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);

		this.msgId = JsonUtils.getLong(json, "msgId", 0);
		// Type falls back to 1 when missing, so such messages show the comment itself.
		this.type = JsonUtils.getInt(json, "type", 1);

		JSONObject commentObject = JsonUtils.getJSONObject(json, "comment",
				(JSONObject) null);

		if (commentObject != null) {
			comment = new CommentInfo();
			comment.onResponse(commentObject);
		}
		
		this.isNew=JsonUtils.getBoolean(json, "isnew", false);

	}
	
	public void setNew(boolean isnew){
		this.isNew=isnew;
	}
	
	public boolean isNew(){
		return this.isNew;
	}
	
	public Message toMessage(){
		Message msg= new Message();
		msg.setMessageType(MessageType.DYNAMIC);
		msg.setMsgContentType(MsgContentType.TEXT);
		msg.setMsgId(this.msgId);
		msg.setRead(!isNew);
		// Last reply time is the default time; the cases below replace it when they find a comment
		// or reply. Example: type 3 with an empty reply list keeps this time and sets no content.
		long endTime = getLastReplyTime();
		
		if(endTime>0){
			msg.setTime(endTime);
		}
		
		// Type 1 shows the comment itself, types 2 and 3 its first reply
		switch(this.type){
		case 1:
			if (comment != null) {
				msg.setTime(comment.getSendTime());
				msg.setContent(comment.getContent());
			}
			break;
		case 2:
			
		case 3:
			if(comment!=null){
				LinkedList replies=comment.getReplies();
				
				if(!replies.isEmpty()){
					ReplyInfo replyInfo=(ReplyInfo)replies.get(0);
					msg.setTime(replyInfo.getSendTime());
					msg.setContent(replyInfo.getContent());
				}
			}
			
			break;
		}
		
		return msg;
	}

	public long getMsgId() {
		return msgId;
	}

	public int getType() {
		return type;
	}

	public CommentInfo getComment() {
		return comment;
	}

}
