package com.alnevio.correspondence.client.type;

/**
 * How a message is routed: a private or group message, a reply in a hall, a reply in a group, or
 * a hall message.
 */
public enum MsgInfoFlag {
    MSG_DEFAULT,
    MSG_REPLY,
    MSG_GROUP_REPLY,
    MSG_HOTEL;

    public int getValue() {
        return ordinal();
    }
}
