/*
 * Extends thread data with post details: collect flag, counts, author comment id bounds, summary,
 * an optional question, a time text and the loaded comments. onResponse runs the thread parse
 * first, then reads these fields, builds QuesInfo and CommentInfo objects, and hands "uBaicInfo"
 * to the user cache.
 */
package com.jalviro.qmqzzs.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

public class PostInfo extends ThreadInfo {

	private boolean collectFlag;
	
	private int listCount;
	
	private long commentNum;
	
	private long maxAuthorCid;
	
	private long minAuthorCid;
	
	private String summary;

	private QuesInfo quesInfo;
	
	private long totalNum;
	
	private String timeText;
	
	/**
	 * Filled only by onResponse and never cleared, so a second onResponse on the same object
	 * appends the comments again.
	 */
	private ArrayList commentList = new ArrayList();

	private boolean changed;

	public void setCommentNum(long commentNum){
		this.commentNum=commentNum;
	}
	public void setQuesInfo(QuesInfo quesInfo){
		this.quesInfo=quesInfo;
	}
	public void setTimeText(String timeText){
		this.timeText=timeText;
	}
	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		
		// Only the value 1 counts as collected; 0, 2 or a missing key all give false.
		this.collectFlag = (JsonUtils.getInt(json, "collectFlag", 0)==1);
		this.listCount = JsonUtils.getInt(json, "listCount", 0);
		this.commentNum = JsonUtils.getLong(json, "commentNum", 0);
		this.totalNum=JsonUtils.getLong(json, "totalNum", 0);
		this.minAuthorCid = JsonUtils.getLong(json, "minAuthorCid", 0);
		this.maxAuthorCid = JsonUtils.getLong(json, "maxAuthorCid", 0);
		this.summary=JsonUtils.getString(json, "summary", "");
		
		long now = AppState.getInstance().getServerTime();
		// Seconds are scaled to milliseconds; a missing time gives 0 and takes the fallback below.
		long time = JsonUtils.getLong(json, "lastCommentTime", 0)*1000;
		
		// Without a last comment time, fall back to the thread's send time text
		if (time > 0) {
			this.timeText = TimeUtils.formatRelativeTime(now, time);
		} else {
			this.timeText = getSendTimeText();
		}
		
		JSONObject quesInfo= JsonUtils.getJSONObject(json, "quesInfo", (JSONObject)null);
		
		if(quesInfo!=null){
			// The question's solved flag and credit are also passed to setSolved and setCredit,
			// alongside the full QuesInfo built below.
			setSolved(JsonUtils.getInt(quesInfo, "isSolve", 0)==1);
			setCredit(JsonUtils.getInt(quesInfo, "credit", 0));
			this.quesInfo=new QuesInfo();
			this.quesInfo.onResponse(quesInfo);
		}else{
			// Clearing it matters when the object is parsed again: a response without "quesInfo"
			// drops any earlier question.
			this.quesInfo=null;
		}
		
		JSONArray commentJsonArray = JsonUtils.getJSONArray(json, "commentList", (JSONArray)null);
		if (commentJsonArray != null) {
			for (int i = 0, len = commentJsonArray.length(); i < len; i++) {
				CommentInfo comment = new CommentInfo();
				try {
					// A failing comment is logged and skipped; the others are still added in
					// order.
					comment.onResponse(commentJsonArray.getJSONObject(i));
					commentList.add(comment);
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app",
							"PostInfo parseJson(...) commentList err|"
									+ e.toString(), e);
				}

			}
		}
		
		JSONObject ubasic = JsonUtils.getJSONObject(json, "uBaicInfo", (JSONObject)null);
		UserCache.parseUsers(ubasic);
	}

	public String getTimeText() {
		return timeText;
	}

	public void setTotalNum(long num){
		this.totalNum=num;
	}
	
	public void setChanged(boolean changed){
		this.changed = changed;
	}
	public void setCollected(boolean collected){
		this.collectFlag=collected;
	}
	
	public QuesInfo getQuesInfo(){
		return this.quesInfo;
	}
	
	public void setMaxAuthorCid(long cid){
		this.maxAuthorCid=cid;
	}
	
	public ArrayList getCommentList(){
		return this.commentList;
	}

	public void setMinAuthorCid(long cid){
		this.minAuthorCid=cid;
	}
	
	public boolean isCollected(){
		return this.collectFlag;
	}
	
	public long getCommentNum() {
		return commentNum;
	}
	
	public long getTotalNum(){
		return this.totalNum;
	}
	
	public long getMaxAuthorCid(){
		return this.maxAuthorCid;
	}
	
	public long getMinAuthorCid(){
		return this.minAuthorCid;
	}
	
	public String getSummary(){
		return this.summary;
	}
	
	public int getListCount(){
		return this.listCount;
	}

}
