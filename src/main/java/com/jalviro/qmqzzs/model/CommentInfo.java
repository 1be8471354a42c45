/*
 * Builds a comment from a response JSON object: plain fields, a relative time label computed
 * against the server clock, attached images and replies. Replies come from the "replys" array
 * first, and then a single "reply" object is appended at the end of the same list. The nested
 * "uBaicInfo" object is handed to UserCache, because this class keeps only authorId for the
 * author. The setters let callers build or patch a comment without JSON.
 */
package com.jalviro.qmqzzs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.session.AppState;

public class CommentInfo extends BaseModel implements Serializable {

    private long commentId;
    private String content;
    private String timeText;
    private long authorId;
    private int replyCount;
    /**
     * Image objects from "imgs". They are filled by onResponse and never cleared, so parsing again
     * appends.
     */
    private ArrayList images = new ArrayList();

    /**
     * ReplyInfo objects, in "replys" array order, followed by the lone "reply" object if there is
     * one.
     */
    private LinkedList replies = new LinkedList();
    /**
     * Milliseconds, converted from the seconds value in the response.
     */
    private long sendTime;
    private boolean deleteFlag;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {

        commentId = JsonUtils.getLong(json, "commentId", 0);
        authorId = JsonUtils.getLong(json, "authorid", 0);

        content = JsonUtils.getString(json, "content", "");
        long currentTime = AppState.getInstance().getServerTime();    // 服务器当前时间
        // The response gives seconds, and multiplying by 1000 gives milliseconds, e.g. 90 becomes
        // 90000, before the value is formatted relative to the server time.
        sendTime = JsonUtils.getLong(json, "sendTime", 0) * 1000;
        // 评论发出时间
        timeText = TimeUtils.formatRelativeTime(currentTime, sendTime);
        // Only the exact value 1 marks deletion; 0, 2 or a missing key all give false.
        deleteFlag = JsonUtils.getInt(json, "deleteFlag", 0) == 1;
        replyCount = JsonUtils.getInt(json, "replysCnt", 0);
        JSONArray imgurlData = JsonUtils.getJSONArray(json, "imgs", (JSONArray) null);
        if (imgurlData != null) {
            int length = imgurlData.length();
            for (int i = 0; i < length; i++) {
                // A malformed image entry is logged and skipped, and later entries are still
                // parsed.
                try {
                    JSONObject item = imgurlData.getJSONObject(i);
                    Image image = new Image();
                    image.onResponse(item);
                    this.images.add(image);
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "CommentInfo parseJson(...) imgurl err|" + e.toString(), e);
                }
            }
        }
        JSONArray replysData = JsonUtils.getJSONArray(json, "replys", (JSONArray) null);
        if (replysData != null) {
            int length = replysData.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject item = replysData.getJSONObject(i);
                    ReplyInfo reply = new ReplyInfo();
                    reply.onResponse(item);
                    this.replies.add(reply);
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "CommentInfo parseJson(...) ReplyInfo err|" + e.toString(), e);
                }
            }
        }
        JSONObject replyData = JsonUtils.getJSONObject(json, "reply", (JSONObject) null);
        // Unlike the array loop, this single reply is parsed outside any try block.
        if (replyData != null) {
            ReplyInfo replyInfo = new ReplyInfo();
            replyInfo.onResponse(replyData);
            this.replies.add(replyInfo);
        }

        //解析用户信息
        JSONObject uBaicInfoData = JsonUtils.getJSONObject(json, "uBaicInfo", (JSONObject) null);
        // Called even when the key is absent, in which case null is passed.
        UserCache.parseUsers(uBaicInfoData);
    }

    /**
     * 获取评论ID
     * @return ID
     */
    public long getCommentId() {
        return commentId;
    }
    /**
     * 设置评论作者ID
     * @param authorId 作者ID
     */
    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }
    /**
     * 设置显示的评论时间文本
     * @param timeText 评论时间
     */
    public void setTimeText(String timeText) {
        // Replaces the label computed in onResponse and leaves sendTime unchanged.
        this.timeText = timeText;
    }
    /**
     * 获取评论内容
     * @return 评论内容
     */
    public String getContent() {
        return content;
    }
    /**
     * 获取获取评论时间文本
     * @return 评论时间
     */
    public String getTimeText() {
        return timeText;
    }
    /**
     * 获取评论作者ID
     * @return 作者ID
     */
    public long getAuthorId() {
        return authorId;
    }
    /**
     * 获取评论回复数
     * @return 回复数
     */
    public int getReplyCount() {
        return replyCount;
    }
    /**
     * 获取评论图片列表
     * @return 图片列表
     */
    public ArrayList getImages() {
        return images;
    }
    /**
     * 获取回复列表
     * @return 回复列表
     */
    public LinkedList getReplies() {
        return replies;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }
}
