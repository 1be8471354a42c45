/*
 * A navigation target that pairs a class with a Bundle of arguments and a tag, all set once in the
 * constructor and only read afterwards.
 */
package com.jalviro.qmqzzs.model;

import android.os.Bundle;

public class Route {
	
	private final Class targetClass;
	
	private final Bundle args;
	
	private String tag;
	
	public Route(Class cls, Bundle bundle, String label) {
		targetClass = cls;
		args = bundle;
		tag = label;
	}

	public String getTag() {
		return tag;
	}

	public Class getTargetClass() {
		return targetClass;
	}

	public Bundle getArgs() {
		return args;
	}
}
