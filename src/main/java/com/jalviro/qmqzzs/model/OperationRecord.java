/*
 * Records who did an operation and when, keeping the time as text relative to the app's server
 * time.
 */
package com.jalviro.qmqzzs.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.qmqzzs.session.AppState;

public class OperationRecord extends BaseModel implements Serializable {

	private long uid;
	private String timeText;
	private long opTime;
	

	public void setUid(long uid){
		this.uid=uid;
	}
	public void setTimeText(String timeText){
		this.timeText=timeText;
	}

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);

		this.uid=JsonUtils.getLong(json, "uid", 0);
		long now=AppState.getInstance().getServerTime();
		// opTime comes in seconds and is scaled to milliseconds before formatting, e.g. 90 becomes
		// 90000; a missing value gives 0.
		this.opTime = JsonUtils.getLong(json, "opTime", 0)*1000;
		
		this.timeText = TimeUtils.formatRelativeTime(now,this.opTime);
	}

	
	public long getUid(){
		return this.uid;
	}
	
	public String getTimeText(){
		return this.timeText;
	}

}
