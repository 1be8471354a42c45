/*
 * Abstract base for third-party share and login handlers. It holds the host activity and a
 * PrefsStore, and subclasses fill in share, login and their share items. saveAccount caches an
 * account in memory and persists its uid, token and expiry. loadAccount returns that cache or
 * rebuilds it from the stored values. The lifecycle hooks here are empty defaults for subclasses
 * to override.
 */
package com.jalviro.qmqzzs.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalviro.qmqzzs.thirdlogin.callback.ThirdPartyHandler;
import com.jalviro.qmqzzs.thirdlogin.model.Account;
import com.jalviro.app.utils.PrefsStore;

import java.util.ArrayList;

public abstract class BaseThird implements ThirdPartyHandler {

	protected int type;

	protected Activity activity;

	private PrefsStore prefs;

	protected Account account;

	public BaseThird(Activity activity) {
		this.activity = activity;
		this.prefs = PrefsStore.getInstance(activity);
	}

	public void onInit() {
	}

	public void setType(int type) {
		this.type = type;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	/**
	 * 保存第三方登录后的授权账户信息
	 */
	public void saveAccount(Account account) {
		// The in-memory copy is set first, so loadAccount returns it without reading prefs.
		this.account = account;
		PrefsStore.Editor editor = prefs.edit();
		// Every subclass writes these same three keys, so the last account saved replaces any
		// earlier one.
		editor.putString("BaseThird_uid", account.getUid());
		editor.putString("BaseThird_token", account.getToken());
		editor.putLong("BaseThird_expires", account.getExpires());
		editor.commit();
	}

	public ArrayList getShareItems() {
		return new ArrayList();
	}

	/**
	 * 清理
	 */
	public void onClear() {

	}

	/**
	 * 获取已保存的授权账户信息
	 */
	public Account loadAccount() {
		if (this.account != null) {
			return this.account;
		}
		String uid = prefs.getString("BaseThird_uid", "");
		String token = prefs.getString("BaseThird_token", "");
		// A missing expiry reads as -1, which the check below rejects.
		long expires = prefs.getLong("BaseThird_expires", -1L);
		// All three values must be present: empty uid or token, or expiry below 0, gives null,
		// while expiry 0 is accepted and cached.
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token) && expires >= 0) {
			account = new Account(uid, token, expires);
			return account;
		} else {
			return null;
		}
	}
}
