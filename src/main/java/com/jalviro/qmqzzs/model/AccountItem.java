/*
 * Immutable saved-account pair: label, value and first text all return the username, while second
 * text returns the second constructor argument.
 */
package com.jalviro.qmqzzs.model;

/**
 * 已保存的登录账号: 用户名和密码
 */
public class AccountItem {
	private final String username;
	private final String reserved;

	public AccountItem(String username, String reserved) {
		this.username = username;
		this.reserved = reserved;
	}

	public String getLabel() {
		return username;
	}

	public String getValue() {
		return username;
	}

	public String getFirstText() {
		return username;
	}

	public String getSecondText() {
		return reserved;
	}
}
