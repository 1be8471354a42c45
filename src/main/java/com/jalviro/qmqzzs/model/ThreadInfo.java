/*
 * Models a forum thread. onResponse fills ids, subject, content, type codes, quality codes,
 * images, credit, the solved flag, counts and two timestamps from JSON. Timestamps arrive in
 * seconds, are stored in milliseconds and are turned once into relative text against AppState's
 * server time. Setters let callers adjust a parsed or locally built thread, and parsing appends to
 * the lists without clearing them.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子内容实体
 *
 */

public class ThreadInfo extends BaseModel implements Serializable {
    private long credit = 0;
    private long totalOpNum;
    private long threadId;
    private long replyNum;
    private long pvNum;
    private long sendTime;
    private long lastReplyTime;
    /**
     * 是否已经被解决
     */
    private boolean isSolved = false;
    /**
     * 发送时间
     */
    private String sendTimeText;
    /**
     * 最新一条回复发送时间的显示文本
     */
    private String lastReplyText;
    private long authorId;
    /**
     * 内容
     */
    private String content;
    private String subject;
    private boolean isHighlighted;
    /**
     * Holds Image objects parsed from "imgs"; setImages replaces the whole list.
     */
    private ArrayList images = new ArrayList();
    private int opType;
    private int funcType;
    /**
     * Integer codes from the "quality" array, kept in their original order.
     */
    private ArrayList qualities = new ArrayList();

    public ThreadInfo() {
        super();
    }

    public ThreadInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Returns funcType, the value read from "funcType".
     */
    public int getTypeId() {
        return funcType;
    }

    public ArrayList getQualities() {
        return qualities;
    }


    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setImages(ArrayList imageArrayList) {
        this.images = imageArrayList;
    }

    @Override
    public void onResponse(JSONObject json) {
        super.onResponse(json);
        threadId = JsonUtils.getLong(json, "tid", 0);
        totalOpNum = JsonUtils.getLong(json, "totalOpNum", 0);
        authorId = JsonUtils.getLong(json, "authorid", 0);
        subject = JsonUtils.getString(json, "subject", "");
        content = JsonUtils.getString(json, "content", "");
        // Full-width characters in the body are converted to half-width before the content is
        // stored.
        content = StringUtils.toHalfWidth(content);
        opType = JsonUtils.getInt(json, "opType", 0);
        // Highlighting is derived from opType and is true only when opType equals 9;
        // setHighlighted can later change it without touching opType.
        isHighlighted = opType == 9;
        funcType = JsonUtils.getInt(json, "funcType", 0);
        JSONArray qualityArray = JsonUtils.getJSONArray(json, "quality", (JSONArray)null);
        if ( qualityArray != null ) {
            int length = qualityArray.length();
            for (int i = 0; i < length; i++){
                try {
                    // A non-integer entry is logged and skipped, and the remaining entries still
                    // load.
                    qualities.add( qualityArray.getInt(i) );
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "TInfo parseJson(...) quality err|" + e.toString() , e );
                }
            }
        }
        JSONArray imgUrlArray = JsonUtils.getJSONArray(json, "imgs", (JSONArray)null);
        if (imgUrlArray != null) {
            int length2 = imgUrlArray.length();
            for (int j = 0; j < length2; j++) {
                try {
                    // Each element must be an object; a bad element is logged and skipped.
                    JSONObject imgJSON = imgUrlArray.getJSONObject(j);
                    Image image = new Image();
                    image.onResponse(imgJSON);
                    images.add(image);
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "TInfo parseJson(...) imgurl err|" + e.toString() , e );
                }
            }
        }
        credit = JsonUtils.getLong(json, "credit", 0) ;
        // Only the value 1 marks the thread as solved; 0, a missing key or any other number means
        // unsolved.
        isSolved = JsonUtils.getLong(json, "isSolve", 0)==1 ? true : false;
        long nowTime = AppState.getInstance().getServerTime();
        // Converts seconds to milliseconds, so 60 becomes 60000; a missing value gives 0.
        sendTime = JsonUtils.getLong(json, "sendTime", 0) * 1000;
        sendTimeText = TimeUtils.formatRelativeTime(nowTime, sendTime);
        lastReplyTime = JsonUtils.getLong(json, "lastReplyTime", 0) * 1000;
        // With no reply time, the send time stands in, so lastReplyText matches sendTimeText;
        // lastReplyTime 0 with sendTime 60 gives 60000 for both.
        lastReplyTime = (lastReplyTime > 0) ? lastReplyTime : sendTime;
        lastReplyText = TimeUtils.formatRelativeTime(nowTime, lastReplyTime);
        replyNum = JsonUtils.getLong(json, "replyNum", 0);
        pvNum = JsonUtils.getLong(json, "pvNum", 0);
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSolved(boolean solved) {
        isSolved = solved;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    /**
     * Replaces only the text; lastReplyTime keeps its parsed value.
     */
    public void setLastReplyText(String lastReplyText) {
        this.lastReplyText = lastReplyText;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }

    public void setReplyNum(long replyNum) {
        this.replyNum = replyNum;
    }

    public long getTotalOpNum(){
        return this.totalOpNum;
    }

    public long getLastReplyTime(){
        return this.lastReplyTime;
    }

    public long getThreadId(){
        return threadId;
    }

    public long getAuthorId() {
        return authorId;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public int getOpType() {
        return opType;
    }

    public long getCredit() {
        return credit;
    }

    public boolean isSolved() {
        return isSolved;
    }

    public ArrayList getImages() {
        return images;
    }

    public String getSendTimeText() {
        return sendTimeText;
    }

    public String getLastReplyText() {
        return lastReplyText;
    }

    public long getReplyNum() {
        return replyNum;
    }
}
