/*
 * One share-panel entry pairing an int type with the BaseThird that handles it; both are fixed at
 * construction.
 */
package com.jalviro.qmqzzs.thirdlogin.model;

import android.graphics.drawable.Drawable;

import com.jalviro.qmqzzs.thirdlogin.BaseThird;

/**
 * 分享面板中的一项: 平台和它的分享方式
 */
public class ShareItem {

	private final int type;

	private final BaseThird third;

	/**
	 * icon and name are the only mutable fields and stay null until set.
	 */
	private Drawable icon;

	private String name;

	public ShareItem(int type, BaseThird third) {
		this.type = type;
		this.third = third;
	}

	public int getType() {
		return type;
	}

	public BaseThird getThird() {
		return third;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
