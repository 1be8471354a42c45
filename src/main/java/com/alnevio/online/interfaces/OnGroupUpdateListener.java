package com.alnevio.online.interfaces;

/**
 * Group changes pushed by the chat server, or made on this side (leaving a group).
 */
public interface OnGroupUpdateListener {
    void onGroupMemberUpdate(long groupId, boolean isAdd, long[] userIds);

    /** The user is no longer in the group. */
    void onGroupMove(long groupId);

    void onGroupNoticeUpdate(long groupId);

    void onGroupUpdate(long groupId);
}
