/*
 * Mutable record of a platform-authorized account: uid, token and expires, set together by the
 * full constructor or one at a time by the setters.
 */
package com.jalviro.qmqzzs.thirdlogin.model;

/**
 * 第三方平台授权的账户
 */
public class Account {

	private String uid;

	private String token;

	private long expires;

	public Account() {
	}

	public Account(String uid, String token, long expires) {
		this.uid = uid;
		this.token = token;
		this.expires = expires;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Reads the same field as getToken.
	 */
	public String getAccessToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}
}
