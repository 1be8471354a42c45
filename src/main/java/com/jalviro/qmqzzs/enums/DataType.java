/*
 * Six data kinds keyed by integer codes 0 to 5, resolved back from a code by linear search.
 */
package com.jalviro.qmqzzs.enums;

/**
 * 数据类型
 */
public enum DataType {

	STRING(0), BOOLEAN(1), INT(2), DATA(3), LONG(4), FLOAT(5);

	private final int code;

	private DataType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Unmatched codes fall back to STRING, so fromCode(9) returns STRING rather than null.
	 */
	public static DataType fromCode(int code) {
		for (DataType t : DataType.values()) {
			if (t.code == code) {
				return t;
			}
		}
		return STRING;
	}
}
