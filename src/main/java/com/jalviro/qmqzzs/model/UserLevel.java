/*
 * A user's credit, experience and level figures read from JSON, each defaulting to 0; onResponse
 * also keeps the raw object through super.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserLevel extends BaseModel implements Serializable {

	private int nowCredit;
	
	private int nowExps;
	
	private int nowLvl;
	
	private int nowLvlMaxExps;
	
	private int nextLvlExps;
	
	private int nextLvl;
	
	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		nowCredit = JsonUtils.getInt(json, "nowCredit", 0);
		nowExps = JsonUtils.getInt(json, "nowExps", 0);
		nowLvl = JsonUtils.getInt(json, "nowLvl", 0);
		nextLvlExps = JsonUtils.getInt(json, "nextLvlExps", 0);
		nextLvl = JsonUtils.getInt(json, "nextLvl", 0);
		nowLvlMaxExps = JsonUtils.getInt(json, "nowLvlMaxExps", 0);
	}

	public int getNowLvlMaxExps() {
		return nowLvlMaxExps;
	}
	
	/**
	 * The getter names differ from the JSON keys: getExp reads nowExps, getLevel reads nowLvl,
	 * getNextLevel reads nextLvl and getNextLevelExp reads nextLvlExps.
	 */
	public int getExp() {
		return nowExps;
	}

	public int getLevel() {
		return nowLvl;
	}

	public int getNextLevel() {
		return nextLvl;
	}

	public int getNextLevelExp() {
		return nextLvlExps;
	}
}
