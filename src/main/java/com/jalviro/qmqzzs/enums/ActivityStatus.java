/*
 * Three activity states, ongoing, upcoming and ended, tagged 0, 1 and 2.
 */
package com.jalviro.qmqzzs.enums;

public enum ActivityStatus {

	ON_GOING(0), WILL_BEGIN(1), HAS_ENDED(2);

	private final int code;

	private ActivityStatus(int code) {
		this.code = code;
	}
}
