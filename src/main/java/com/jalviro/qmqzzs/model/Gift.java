/*
 * Base gift model filled from a server JSON object by onResponse, which reads each field with a
 * default when its key is missing. After parsing, only the exchange flag and the exchange code can
 * be changed.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 礼物信息实体类
 * 
 *
 */
public class Gift extends BaseModel {

	/**
	 * 礼物ID
	 */
	private long giftId;

	/**
	 * 礼物标题
	 */
	private String subject;

	/**
	 * 礼物内容
	 */
	private String content;

	/**
	 * 是否已结束
	 */
	private boolean isOver;

	/**
	 * 礼物价格
	 */
	private long price;

	/**
	 * 礼物图标
	 */
	private String iconUrl;

	/**
	 * 兑换码
	 */
	private String code;

	/**
	 * 礼包编号
	 */
	private String actCode;

	/**
	 * 是否已兑换
	 */
	private boolean isExchanged;

	@Override
	public void onResponse(JSONObject json) {
		giftId = JsonUtils.getLong(json, "giftId", 0L);
                    subject = JsonUtils.getString(json, "subject", "");
                    content = JsonUtils.getString(json, "content","");
		// A missing isOver defaults to true, so a gift without the key counts as over.
		isOver = JsonUtils.getBoolean(json, "isOver", true);
		price = JsonUtils.getLong(json, "price",0L);
		iconUrl = JsonUtils.getString(json, "iconUrl", "");
		code = JsonUtils.getString(json, "code", "");
		actCode = JsonUtils.getString(json, "actCode", "");
		// The exchanged flag is read from the key "isExchged"; a missing key means not exchanged.
		isExchanged = JsonUtils.getBoolean(json, "isExchged", false);
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * Overrides the parsed flag locally until the next onResponse call overwrites it.
	 */
	public void setExchanged(boolean isExchanged){
		this.isExchanged = isExchanged;
	}

	public boolean isExchanged(){
		return isExchanged;
	}

	public String getCode(){
		return code;
	}

	public long getGiftId() {
		return giftId;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public boolean isOver() {
		return isOver;
	}

	public long getPrice() {
		return price;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getActCode() {
		return actCode;
	}

	/**
	 * Overwrites the code read by onResponse; a later onResponse call replaces it again.
	 */
	public void setCode(String code){
		this.code = code;
	}
}
