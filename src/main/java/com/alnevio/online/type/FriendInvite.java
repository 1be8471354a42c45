package com.alnevio.online.type;

/**
 * State of a follow invite, kept in the message's reserved int.
 */
public enum FriendInvite {
    FRIEND_INVITE,
    FRIEND_INVITE_AGREED;

    public int getValue() {
        return ordinal();
    }

    public static FriendInvite getTypeValue(int value) {
        return values()[value];
    }
}
