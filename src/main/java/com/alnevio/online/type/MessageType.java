package com.alnevio.online.type;

/**
 * What a message is: a chat message, a chat notice that is never shown in a chat, a feed or
 * system entry of the conversation list, a follow invite, or a group notice or invite.
 */
public enum MessageType {
    CHAT,
    CHAT_NOTICE,
    DYNAMIC,
    SYS,
    FRIEND_INVITE,
    GROUP_NOTICE,
    GROUP_INVITE
}
