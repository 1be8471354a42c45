/*
 * Reads a thread id, a post id and a best-answer flag from a JSON response; serializing with
 * toJson yields null.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 最佳答案
 *
 */
public class BestAnswerInfo extends BaseModel {

	private long threadId;
	private long postId;
	private boolean bestAnswer;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void onResponse(JSONObject json) {
		threadId = JsonUtils.getLong(json, "tid", 0);
		postId = JsonUtils.getLong(json, "pid", 0);
		// Any value other than 1, including a missing key, gives false.
		bestAnswer = JsonUtils.getInt(json, "bestanswer", 0) == 1;
	}

}
