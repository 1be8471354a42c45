/*
 * Holds a question's author id, content, credit, solved and deleted flags, comment id, reply
 * count, send time text and images, read from one JSON object. toJson returns null, so the object
 * is only filled from responses or through its setters.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.TimeUtils;
import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuesInfo extends BaseModel {

	private long authorId;

	private String content;

	private int credit;

	private boolean isSolve;
	
	private boolean isDelete;

	private long commentId;
	
	private int replyNum;

	private String sendTimeText;

	/**
	 * Filled by onResponse and addImgs; both only append, so repeated calls keep earlier images.
	 */
	private ArrayList imgs = new ArrayList();

	@Override
	public JSONObject toJson() {

		return null;

	}
	
	
	public void addImgs(ArrayList imgs){
		// A null or empty list is ignored and nothing changes.
		if(imgs!=null && imgs.size()>0){
			this.imgs.addAll(imgs);
		}
	}

	@Override
	public void onResponse(JSONObject json) {
		
		this.credit = JsonUtils.getInt(json, "credit", 0);
		
		this.authorId=JsonUtils.getLong(json, "authorid", 0);
		
		this.content = JsonUtils.getString(json, "content", "");
		
		commentId=JsonUtils.getLong(json, "commentId", 0);
		
		this.replyNum = JsonUtils.getInt(json, "replyNum", 0);
		
		// Only 1 counts as true here and for isDelete below; any other number gives false.
		this.isSolve = JsonUtils.getInt(json, "isSolve", 0) == 1;
		
		this.isDelete=JsonUtils.getInt(json, "isDelete", 0) == 1;
		
		// Seconds are scaled to milliseconds; a missing value is not checked, and 0 is formatted
		// as it is.
		long sendTime = JsonUtils.getLong(json, "sendTime", 0) * 1000;
		
		this.sendTimeText = TimeUtils.formatRelativeTime(AppState
				.getInstance().getServerTime(), sendTime);
		
		JSONArray imgJsonArray = JsonUtils.getJSONArray(json, "imgs",
				(JSONArray) null);
		
		if (imgJsonArray != null) {
			for (int i = 0, len = imgJsonArray.length(); i < len; i++) {
				try {
					JSONObject object = imgJsonArray.getJSONObject(i);
					// A failing image is logged and skipped, keeping the order of the others.
					Image image = new Image();
					image.onResponse(object);
					imgs.add(image);
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app",
							"QuesInfo parseJson(...) imgurl err|"
							+ e.toString(), e);
				}
				
			}
		}

	}

	public long getCommentId(){
		return this.commentId;
	}
	
	
	public void setCommentId(long id){
		this.commentId=id;
	}

	public void setContent(String content){
		this.content=content;
	}

	public void setSendTimeText(String sendTimeText){
		this.sendTimeText=sendTimeText;
	}
	
	public void setSolve(boolean solve){
		this.isSolve=solve;
	}
	
	public void setAuthorId(long id){
		this.authorId=id;
	}
	
	
	public String getContent() {
		return content;
	}

	public String getSendTimeText() {
		return sendTimeText;
	}

	public long getAuthorId() {
		return authorId;
	}

	public ArrayList getImgs() {
		return imgs;
	}

}
