/*
 * Parses a game role's game, role, server and area ids, nickname, avatar URL, server name and VIP
 * level from JSON, with 0 or empty-string defaults. RoleDetailInfo extends it with progress and
 * equipment data, and toString gives a one-line summary.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 游戏角色的基本信息
 *
 */
public class RoleBasicInfo extends BaseModel implements Serializable {
	private long gameId;
	private long serviceId;
	private long roleId;
	private long vipLevel;
	private String nickName;
	private String serverName;
	private String headUrl;
	private long areaId;



	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		gameId = JsonUtils.getLong(json, "gameId", 0);
		roleId = JsonUtils.getLong(json, "roleId", 0);
		// The JSON key is "serverId", but the value is stored in serviceId and returned by
		// getServiceId.
		serviceId = JsonUtils.getLong(json, "serverId", 0);
		headUrl = JsonUtils.getString(json, "headUrl","");
		nickName = JsonUtils.getString(json, "nickName", "");
		vipLevel = JsonUtils.getLong(json, "vipLevel", 0);
		areaId = JsonUtils.getLong(json, "areaId",0);
		serverName = JsonUtils.getString(json, "serverName", "");
	}

	public long getAreaId() {
		return areaId;
	}

	public long getGameId() {
		return gameId;
	}

	public long getServiceId() {
		return serviceId;
	}

	public long getRoleId() {
		return roleId;
	}

	public long getVipLevel() {
		return vipLevel;
	}

	public String getNickName() {
		return nickName;
	}

	public String getServerName() {
		return serverName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	@Override
	public String toString() {
		// Labels differ from field names: headUrl prints as roleHead, nickName as roleName and
		// serverName as ServiceArea, and areaId is left out.
		return "RoleBasicResult{" +
				"gameId=" + gameId +
				", serviceId=" + serviceId +
				", roleId=" + roleId +
				", roleHead='" + headUrl + '\'' +
				", roleName='" + nickName + '\'' +
				", ServiceArea='" + serverName + '\'' +
				", vipLevel=" + vipLevel +
				'}';
	}
}
