/*
 * Gift subtype for exchangeable items that adds stock, price, rule, time window and platform.
 * onResponse first lets Gift parse the shared fields, then reads its own. It falls back to the
 * parent's icon URL for the image. It derives an activity status by comparing the begin and end
 * times with the server clock from AppState. After parsing, only restNum can still be changed.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.qmqzzs.enums.ActivityStatus;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.session.AppState;

import org.json.JSONObject;

/**
 * 兑换礼物信息
 *
 */
public class ExchangeGift extends Gift {

	/**
	 * 礼物图片地址
	 */
	private String imgUrl;

	/**
	 * 兑换范围 
	 */
	private String range;

	/**
	 * 兑换方式
	 */
	private String changeWay;

	/**
	 * 礼物总数
	 */
	private int totalNum;

	/**
	 * 礼物剩余量
	 */
	private int restNum;

	/**
	 * 礼物价格
	 */
	private long realPrice;

	/**
	 * 礼物兑换规则 
	 */
	private String exchgRule;

	/**
	 * 礼物开始时间
	 */
	private String beginTime;

	/**
	 * 礼物结束时间
	 */
	private String endTime;

	/**
	 * 礼物活动状态
	 */
	private ActivityStatus status;

	/**
	 * Decoded by Platform.fromCode from the integer "platform" field, which defaults to 0 when the
	 * field is missing.
	 */
	private Platform platform;

	public void setRestNum(int restNum) {
		this.restNum = restNum;
	}

	@Override
	public void onResponse(JSONObject json) {
		// Must run first, because the imgUrl fallback below reads getIconUrl(), which only
		// Gift.onResponse sets.
		super.onResponse(json);

		platform = Platform.fromCode(JsonUtils.getInt(json, "platform", 0));
		range = JsonUtils.getString(json, "range", "");
		changeWay = JsonUtils.getString(json, "changeWay", "");
		imgUrl = JsonUtils.getString(json, "imgUrl", "");
		// An absent or empty imgUrl is replaced by the gift's icon URL.
		if (imgUrl == null || imgUrl.length() == 0){
			imgUrl = this.getIconUrl();
		}

		totalNum = JsonUtils.getInt(json,"totalNum", 0);
		restNum = JsonUtils.getInt(json, "restNum", 0);
		realPrice = JsonUtils.getLong(json, "realPrice", 0L);
		exchgRule = JsonUtils.getString(json, "exchgRule", "");

		long now = AppState.getInstance().getServerTime();
		// The JSON times are in seconds and are turned into milliseconds, so 1700 becomes 1700000;
		// a missing field stays 0.
		long beginMillis = JsonUtils.getLong(json, "beginTime", 0L) * 1000;
		long endMillis = JsonUtils.getLong(json, "endTime", 0L) * 1000;
		beginTime = TimeUtils.formatDate(beginMillis);
		endTime = TimeUtils.formatDate(endMillis);

		// Begin after now gives WILL_BEGIN, otherwise end before now gives HAS_ENDED, otherwise
		// ON_GOING. For example, begin 5000, end 9000 and now 7000 give ON_GOING. A missing
		// endTime becomes 0, so a begun gift without it reads as ended.
		if (beginMillis > now){
			status = ActivityStatus.WILL_BEGIN;
		} else if (endMillis < now){
			status = ActivityStatus.HAS_ENDED;
		} else {
			status = ActivityStatus.ON_GOING;
		}
	}

	public Platform getPlatform() {
		return platform;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getRestNum() {
		return restNum;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getExchgRule() {
		return exchgRule;
	}

	public String getChangeWay() {
		return changeWay;
	}

	public ActivityStatus getStatus() {
		return status;
	}
}
