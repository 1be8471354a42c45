/*
 * Builds a user profile from a response JSON object: it normalises the nickname, derives flags
 * from several keys, and turns timestamps given in seconds into relative labels against the server
 * clock. The head image is an Image created with the object and filled in place, so getHeadImage
 * does not return null. Setters let callers fill the id, name, signature, server fields and update
 * time without a response; updateTime is set only that way.
 */
package com.jalviro.qmqzzs.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.qmqzzs.enums.Gender;
import com.jalviro.qmqzzs.session.AppState;

public class UserInfo extends BaseModel implements Serializable {
    private String nickName;
    /**
     * Created with the object. When the response has no "head" object, it keeps whatever it
     * already held.
     */
    private Image headImage = new Image();
    private Gender gender;    // 性别
    private long credits;       // 积分
    private long updateTime;    // 更新时间

    private long uid;
    private int level;
    private long lastLoginTime;
    /**
     * Relative label for lastLoginTime, computed when the response is parsed and not refreshed
     * later.
     */
    private String showLastLoginTime;
    private String serverName;
    private String serverCode;
    /**
     * Stays null unless a non-empty "tag" string is parsed.
     */
    private String[] tags;
    private long praiseNum;
    /**
     * Relative label built from "praiseTime", not the raw timestamp.
     */
    private String praiseTime;
    private boolean praiseable;
    private String personSignature; // 个性签名
    private boolean hasVoice = false;
    private String voiceUrl;

    @Override
    public JSONObject toJson() {
        return null;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void onResponse(JSONObject json) {
        level = JsonUtils.getInt(json, "level", 0);
        // "jalviroId" wins. "uid" is read only when "jalviroId" is missing or 0.
        uid = JsonUtils.getLong(json, "jalviroId", 0);
        if (uid == 0) {
            uid = JsonUtils.getLong(json, "uid", 0);
        }
        // Full-width characters in the nickname are converted to half-width before storing.
        nickName = StringUtils.toHalfWidth(JsonUtils.getString(json, "nickName", ""));
        JSONObject headImageJson = JsonUtils.getJSONObject(json, "head", (JSONObject) null);
        if (headImageJson != null) {
            headImage.onResponse(headImageJson);
        }
        gender = Gender.fromCode(JsonUtils.getInt(json, "gender", 0));
        // Read through getInt, so the value is limited to int range even though the field is a
        // long.
        credits = JsonUtils.getInt(json, "credits", 0);
        hasVoice = JsonUtils.getInt(json, "hasVoice", 0) == 1;
        personSignature = JsonUtils.getString(json, "personSignature", "");
        voiceUrl = JsonUtils.getString(json, "voiceUrl", "");
        // A non-blank voiceUrl turns hasVoice on even when the flag was 0, so hasVoice is true if
        // either source says so.
        if (!StringUtils.isBlankString(voiceUrl) && !hasVoice) {
            hasVoice = true;
        }
        praiseNum = JsonUtils.getLong(json, "praiseNum", 0);
        int dynamicRewardFlag = JsonUtils.getInt(json, "praiseable", 0);
        // Only 1 and 0 change praiseable. Any other value, such as 2, leaves the previous value,
        // which is false on a fresh object.
        if (dynamicRewardFlag == 1) {
            praiseable = true;
        } else if (dynamicRewardFlag == 0) {
            praiseable = false;
        }
        long currentTime = AppState.getInstance().getServerTime(); // 服务器当前时间
        // Seconds to milliseconds, e.g. 3600 becomes 3600000, before formatting against the server
        // time.
        long praiseTimestamp = JsonUtils.getLong(json, "praiseTime", 0) * 1000;
        praiseTime = TimeUtils.formatRelativeTime(currentTime, praiseTimestamp);
        // Also stored in milliseconds, so getLastLoginTime returns the multiplied value.
        lastLoginTime = JsonUtils.getLong(json, "lastestLoginTime", 0) * 1000;
        showLastLoginTime = TimeUtils.formatRelativeTime(currentTime, lastLoginTime);

        serverName = JsonUtils.getString(json, "serverName", "");
        // UserInfoBinder shows the server view only when both serverName and serverCode are
        // non-empty.
        serverCode = JsonUtils.getString(json, "serverCode", "");

        String tagJson = JsonUtils.getString(json, "tag", (String) null);
        // Comma separated, e.g. "a,b" gives two tags. String.split drops trailing empty parts, so
        // "a,b," also gives two. A missing or empty value leaves tags unchanged.
        if (!StringUtils.isEmpty(tagJson)) {
            tags = tagJson.split(",");
        }
    }

    public String getPraiseTime() {
        return praiseTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setPersonSignature(String personSignature) {
        this.personSignature = personSignature;
    }

    public int getLevel() {
        return level;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String[] getTags() {
        return tags;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getShowLastLoginTime() {
        return showLastLoginTime;
    }

    public boolean hasVoice() {
        return hasVoice;
    }

    public String getPersonSignature() {
        return personSignature;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public long getPraiseNum() {
        return praiseNum;
    }

    public Image getHeadImage() {
        return headImage;
    }

    public long getUid() {
        return uid;
    }

    public Gender getGender() {
        return gender;
    }

    public long getCredits() {
        return credits;
    }

    public String getNickName() {
        return nickName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isPraiseable() {
        return praiseable;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerCode() {
        return serverCode;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "nickName='" + nickName + '\'' +
                ", headImage=" + headImage +
                ", sex=" + gender +
                ", credits=" + credits +
                ", updateTime=" + updateTime +
                ", uid=" + uid +
                ", hasVoice=" + hasVoice +
                ", personSignature='" + personSignature + '\'' +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", praiseNum=" + praiseNum +
                ", praiseable=" + praiseable +
                ", lastLoginTime=" + lastLoginTime +
                ", showLastLoginTime='" + showLastLoginTime + '\'' +
                ", serverName='" + serverName + '\'' +
                ", serverCode='" + serverCode + '\'' +
                ",level='" + level + "'" +
                '}';
    }
}
