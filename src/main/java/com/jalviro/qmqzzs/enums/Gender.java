/*
 * Gender values with integer codes, where MAN is 0, WOMEN 1 and ALL 2.
 */
package com.jalviro.qmqzzs.enums;

public enum Gender {

	WOMEN(1), MAN(0), ALL(2);

	private final int code;

	private Gender(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Unknown codes such as 3 or -1 default to WOMEN.
	 */
	public static Gender fromCode(int code) {
		for (Gender t : Gender.values()) {
			if (t.code == code) {
				return t;
			}
		}
		return WOMEN;
	}
}
