package com.alnevio.online.type;

/**
 * What a message holds: text, a picture, a GIF, a voice clip, a tip, or an operation notice.
 */
public enum MsgContentType {
    TEXT,
    PIC,
    GIF,
    VOICE,
    HINT,
    OPS
}
