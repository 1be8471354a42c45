/*
 * Message kinds keyed by codes -1 to 3, resolved from a code by linear scan.
 */
package com.jalviro.qmqzzs.enums;

/**
 * 信息类型
 */
public enum MessageType2 {

	UNKNOWN(-1),CHAT(0), INVITE(1), UPDATE(2), GROUP_NOTICE(3);

	private final int code;

	private MessageType2(int code) {
		this.code = code;
	}

	/**
	 * Both -1 and any unmatched code, for example 7, give UNKNOWN.
	 */
	public static MessageType2 fromCode(int code) {
		for (MessageType2 type : MessageType2.values()) {
			if (type.code == code) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
