/*
 * Extends the basic role model with level, rank, experience, team, ranked-match and kill
 * statistics, plus medal and equipment lists. onResponse first parses the basic fields through the
 * parent, then its own scalar fields, then calls parseMedals and parseEquipments, which append to
 * the two lists. Bad array elements are logged and skipped rather than failing the whole parse.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏角色的详细信息
 *
 */
public class RoleDetailInfo extends RoleBasicInfo implements Serializable {
	private long level;
	private String rankName;
	private String rankUrl;
	private Double curExp;
	private Double needExp;
	private String team;
	private int rankFlightNum;
	private int rankFlightWinNum;
	private long rankFlightCredit;
	private int killNum;
	private int headShotNum;
	private String killDeadScale;
	/**
	 * Holds UrlCountInfo items, one for each element of "medal" that parses.
	 */
	private List medals = new ArrayList(0);
	/**
	 * 装备的等级和信息
	 */
	private List equipments = new ArrayList(0);

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		// Read as an int and widened to long, as rankFlightCredit is below.
		level = JsonUtils.getInt(json, "level", 0);
		rankName = JsonUtils.getString(json, "rankName", "");
		rankUrl = JsonUtils.getString(json, "rankUrl",  "");
		// Both experience values default to 0.0 when their key is missing.
		curExp = JsonUtils.getDouble(json, "curExp", 0D);
		needExp = JsonUtils.getDouble(json, "needExp", 0D);
		team = JsonUtils.getString(json, "team",  "");
		rankFlightNum = JsonUtils.getInt(json, "rankFlightNum", 0);
		rankFlightWinNum = JsonUtils.getInt(json, "rankFlightWinNum", 0);
		rankFlightCredit = JsonUtils.getInt(json, "rankFlightCredit", 0);
		killNum = JsonUtils.getInt(json, "killNum", 0);
		headShotNum = JsonUtils.getInt(json, "headShotNum", 0);
		killDeadScale = JsonUtils.getString(json, "killDeadScale",  "");
		parseMedals(json);
		parseEquipments(json);
	}
	/**
	 * This method is public and appends to medals without clearing it, so each extra call adds the
	 * entries again.
	 */
	public void parseMedals(JSONObject json) {
		JSONArray medalArray = JsonUtils.getJSONArray(json, "medal", (JSONArray)null);
		if(medalArray != null) {
			int length = medalArray.length();
			for(int i = 0; i < length; i++) {
				try {
					UrlCountInfo qci = new UrlCountInfo();
					JSONObject qvJson = medalArray.getJSONObject(i);
					qci.onResponse(qvJson);
					medals.add(qci);
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app", "TInfo parseJson medalJsonArray err", e );
				}
			}
		}
	}
	/**
	 * Each element of "equipment" becomes a HashMap from an Integer slot number (1 to 8) to an
	 * EquipInfo, and that map is appended to equipments.
	 */
	public void parseEquipments(JSONObject json) {
		JSONArray equipArray = JsonUtils.getJSONArray(json, "equipment", (JSONArray)null);
		if(equipArray != null) {
			int length = equipArray.length();
			for(int i = 0; i < length;i++) {
				HashMap equipMap= new HashMap();
				try{
					JSONObject equipJson = equipArray.getJSONObject(i);
					// 每组装备按槽位 1 到 8 存放
					for(int j=1;j<=8;j++) {
						try{
							// Slot keys are the strings "1" to "8". A missing slot throws, is
							// logged, and is left out of the map, so a map may hold fewer than 8
							// entries.
							JSONObject jobject =  equipJson.getJSONObject(""+ j);
							EquipInfo ei = new EquipInfo();
							ei.onResponse(jobject);
							equipMap.put(j,ei);
						} catch (Exception e) {
							LoggerFactory.getInstance().error("forum_app", "TInfo parseJson equipJsonArray err", e );
						}

					}
				}catch(Exception e) {
					LoggerFactory.getInstance().error("forum_app", "TInfo parseJson equipJsonArray err", e );
				}
				// The map is added even when the element itself fails to parse, so equipments
				// keeps one entry per array index, which may be empty; a 3-element array always
				// gives 3 maps.
				equipments.add(equipMap);
			}
			}
	}

	public long getLevel() {
		return level;
	}

	public List getEquipments() {
		return equipments;
	}

	public String getRankUrl() {
		return rankUrl;
	}

	public String getTeam() {
		return team;
	}

	public int getRankFlightNum() {
		return rankFlightNum;
	}

	public int getRankFlightWinNum() {
		return rankFlightWinNum;
	}

	public long getRankFlightCredit() {
		return rankFlightCredit;
	}

	public int getKillNum() {
		return killNum;
	}

	public int getHeadShotNum() {
		return headShotNum;
	}

	public String getKillDeadScale() {
		return killDeadScale;
	}

	public List getMedals() {
		return medals;
	}

}
