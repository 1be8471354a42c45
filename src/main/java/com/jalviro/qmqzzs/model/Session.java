/*
 * Holds the current user and their token.
 */
package com.jalviro.qmqzzs.model;

public class Session {

	private UserInfo user;
	
	private String token;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public void setToken(String token) {
		
		// The token is stored upper-cased, so "ab12" reads back as "AB12"; a null token throws
		// NullPointerException.
		this.token = token.toUpperCase();
	}

	public String getToken() {
		return token;
	}
	
	
}
