package com.alnevio.online.domain;

import com.alnevio.online.type.MessageType;
import com.alnevio.online.type.MsgContentType;

/**
 * One chat message or notice, as kept in the local history.
 */
public class Message {
    private long msgId; // client id, from Utils.createMsgID
    private MessageType messageType;
    private MsgContentType msgContentType;
    private long userId; // the user whose history holds it
    private long fromUserId;
    private long toUserId; // receiver; for a reply, the user replied to
    private long groupId; // group or hall; 0 in a private chat
    private long time; // ms, server clock
    private int status; // 0 sending or receiving, 1 done, 2 sending failed
    private String content; // text; picture: local path or thumbnail URL; voice: local file path
    private String reserved; // picture: original URL; voice: duration text
    private int reservedInt; // GroupNoticeType or FriendInvite value
    private String title; // group name of a group notice
    private String toIdInfo; // JSON array text; its first element is the notice's sequence number
    private boolean oneSelf;
    private boolean replay;
    private boolean singleRead; // voice played, or reply seen
    private boolean read; // counted as read in the conversation list
    private boolean playing; // voice playing now (not stored)

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public MsgContentType getMsgContentType() {
        return msgContentType;
    }

    public void setMsgContentType(MsgContentType msgContentType) {
        this.msgContentType = msgContentType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public int getReservedInt() {
        return reservedInt;
    }

    public void setReservedInt(int reservedInt) {
        this.reservedInt = reservedInt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToIdInfo() {
        return toIdInfo;
    }

    public void setToIdInfo(String toIdInfo) {
        this.toIdInfo = toIdInfo;
    }

    public boolean isOneSelf() {
        return oneSelf;
    }

    public void setOneSelf(boolean oneSelf) {
        this.oneSelf = oneSelf;
    }

    public boolean isReplay() {
        return replay;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public boolean isSingleRead() {
        return singleRead;
    }

    public void setSingleRead(boolean singleRead) {
        this.singleRead = singleRead;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** Nothing reads this flag back, so it is not kept. */
    public void setBuilt(boolean built) {
    }
}
