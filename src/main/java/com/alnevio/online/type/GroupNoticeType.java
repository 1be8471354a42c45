package com.alnevio.online.type;

/**
 * Kind and state of a group notice, kept in the message's reserved int. A request or invite
 * (…_FOR, GROUP_USER_INVITE) moves to its _AGREED, _FAILURE or _IGNORE state once handled.
 */
public enum GroupNoticeType {
    GROUP_USER_JOIN,
    GROUP_USER_EXIT,
    GROUP_USER_KICK,
    GROUP_USER_JOIN_FOR,
    GROUP_USER_JOIN_FOR_AGREED,
    GROUP_USER_JOIN_FOR_FAILURE,
    GROUP_USER_JOIN_FOR_IGNORE,
    GROUP_USER_INVITE,
    GROUP_USER_INVITE_AGREED,
    GROUP_USER_INVITE_FAILURE,
    GROUP_USER_INVITE_IGNORE,
    GROUP_USER_INVITE_AGREED_FOR,
    GROUP_USER_INVITE_AGREED_FOR_AGREED,
    GROUP_USER_INVITE_AGREED_FOR_FAILURE,
    GROUP_USER_INVITE_AGREED_FOR_IGNORE,
    GROUP_ADMIN_CHANGE_ADD,
    GROUP_ADMIN_CHANGE_DEL;

    public int getValue() {
        return ordinal();
    }

    public static GroupNoticeType createEnum(int value) {
        return values()[value];
    }
}
