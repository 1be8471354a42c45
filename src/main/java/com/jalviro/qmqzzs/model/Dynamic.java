/*
 * A forum post parsed from JSON together with its nested images, latest praisers and comments.
 * onResponse keeps the raw object and reads scalar fields with zero, false or empty defaults,
 * turning integer flags into booleans by comparing them with 1. It builds each nested entry by
 * handing one array element to a fresh Image, OperationRecord or Comment2. A failing element is
 * logged and skipped so that the rest still load. Last, it passes the uBaicInfo object to
 * UserCache.parseUsers.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dynamic extends BaseModel implements Serializable {

	private long dynamicId;
	
	private long topicCode;
	
	private String topicSubject; 
	
	private long authorId;
	
	private long sendTime;

	private String summary;
	
	private String content;
	
	/**
	 * Holds Image entries in a raw ArrayList, so callers cast each element.
	 */
	private ArrayList images;
	
	private boolean mastFlag;
	
	private boolean goodFlag;
	
	private boolean praiseAble;
	
	private boolean deleteFlag;
	
	private int praiseCount;
	
	private int commentsCount;
	
	private int pvCount;
	
	private String timeText;
	
	/**
	 * Holds OperationRecord entries built from latestPraisUsr.
	 */
	private ArrayList latestPraisers;
	
	/**
	 * Holds Comment2 entries built from the comments array.
	 */
	private ArrayList comments;

	/**
	 * The lists start empty rather than null, so when the JSON lacks an array the getters return
	 * an empty list.
	 */
	public Dynamic() {
		timeText = "";
		summary = "";
		content = "";
		images = new ArrayList();
		topicSubject = "";
		latestPraisers = new ArrayList();
		comments = new ArrayList();
	}
	
	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}
	
	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}

	public void setImages(ArrayList images) {
		this.images = images;
	}

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		dynamicId = JsonUtils.getLong(json, "dynamicId", 0L);
		// A flag is true only for 1; any other value or a missing key gives false.
		deleteFlag = JsonUtils.getInt(json, "deleteFlag", 0) == 1;
		goodFlag = JsonUtils.getInt(json, "goodFlag", 0) == 1;
		authorId = JsonUtils.getLong(json, "authorid", 0L);
		long current_time = AppState.getInstance().getServerTime();
		// Seconds become milliseconds (1500 to 1500000) before the relative label is formed from
		// the server time.
		sendTime = JsonUtils.getLong(json, "sendTime", 0L) * 1000L;
		timeText = TimeUtils.formatRelativeTime(current_time, sendTime);
		summary = JsonUtils.getString(json, "summary", "");
		content = JsonUtils.getString(json, "content", "");
		topicCode = JsonUtils.getLong(json, "topicCode", 0L);
		topicSubject = JsonUtils.getString(json, "topicSubject", "");
		mastFlag = JsonUtils.getInt(json, "mastFlag", 0) == 1;
		praiseAble = JsonUtils.getInt(json, "praiseAble", 0) == 1;
		// The count keys are abbreviated (praisCnt, commentsCnt, pvCnt) and differ from the field
		// names.
		praiseCount = JsonUtils.getInt(json, "praisCnt", 0);
		commentsCount = JsonUtils.getInt(json, "commentsCnt", 0);
		pvCount = JsonUtils.getInt(json, "pvCnt", 0);
		// A null default lets a missing key skip the loop entirely.
		JSONArray image_jsonarray = JsonUtils.getJSONArray(json, "imgs", (JSONArray)null);
		if(image_jsonarray != null){
			// Entries are appended to the existing list, so calling onResponse twice on the same
			// object adds them again.
			for(int i = 0, size = image_jsonarray.length(); i < size; i++){
				try {
					JSONObject json_image = image_jsonarray.getJSONObject(i);
					Image image = new Image();
					image.onResponse(json_image);
					images.add(image);
				} catch(Exception e) {
					LoggerFactory.getInstance().error("forum_app", "Dynamic parseJson(...) imgArrayList err|" + e.toString(), e);
				}
			}
		}
		
		JSONArray latest_praise_jsonarray = JsonUtils.getJSONArray(json, "latestPraisUsr", (JSONArray)null);
		if(latest_praise_jsonarray != null) {
			for(int i = 0, size = latest_praise_jsonarray.length(); i < size; i++) {
				// The record is created outside the try, but add is reached only after parsing
				// succeeds, so a throwing element never enters the list.
				OperationRecord lastPraiseInfo = new OperationRecord();
				try {
					lastPraiseInfo.onResponse(latest_praise_jsonarray.getJSONObject(i));
					latestPraisers.add(lastPraiseInfo);
				} catch(Exception e) {
					LoggerFactory.getInstance().error("forum_app", "Dynamic parseJson(...) lastPraiseUseList err|" + e.toString(), e);
				}
			}
		}
		
		JSONArray comment_jsonarray = JsonUtils.getJSONArray(json, "comments", (JSONArray)null);
		if(comment_jsonarray != null){
			for(int i = 0, size = comment_jsonarray.length(); i < size; i++){
				Comment2 comment2 = new Comment2();
				try {
					comment2.onResponse(comment_jsonarray.getJSONObject(i));
					comments.add(comment2);
				} catch(Exception e) { 
					LoggerFactory.getInstance().error("forum_app", "Dynamic parseJson(...) commentArrayList err|" + e.toString(), e);
				}
			}
		}
		
		// A missing uBaicInfo key passes null to UserCache.parseUsers.
		JSONObject ubasic_jsonobject = JsonUtils.getJSONObject(json, "uBaicInfo", (JSONObject)null);
		UserCache.parseUsers(ubasic_jsonobject);
	}

	public long getDynamicId() {
		return dynamicId;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setPraiseAble(boolean praiseAble) {
		this.praiseAble = praiseAble;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}

	public boolean isDeleted() {
		return deleteFlag;
	}

	public void setTopicCode(long topicCode) {
		this.topicCode = topicCode;
	}

	public long getAuthorId() {
		return authorId;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	public String getTimeText() {
		return timeText;
	}

	public void setTopicSubject(String topicSubject) {
		this.topicSubject = topicSubject;
	}

	public String getSummary() {
		return summary;
	}

	public String getContent() {
		return content;
	}

	public ArrayList getImages() {
		return images;
	}

	public long getTopicCode() {
		return topicCode;
	}

	public String getTopicSubject() {
		return topicSubject;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public boolean isPraiseAble() {
		return praiseAble;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public ArrayList getLatestPraisers() {
		return latestPraisers;
	}

	public ArrayList getComments() {
		return comments;
	}
}
