/*
 * Four dynamic-feed kinds keyed by codes 0 to 3, with lookup by code.
 */
package com.jalviro.qmqzzs.enums;

/**
 * 动态类型
 */
public enum DynamicType {

	TYPE_SEND(0), TYPE_JOIN(1), TYPE_FAV(2), ALL_DYNAMIC(3);

	private final int code;

	private DynamicType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Any code outside 0..3, for example -1, yields TYPE_SEND rather than null.
	 */
	public static DynamicType fromCode(int code) {
		for (DynamicType t : DynamicType.values()) {
			if (t.code == code) {
				return t;
			}
		}
		return TYPE_SEND;
	}
}
