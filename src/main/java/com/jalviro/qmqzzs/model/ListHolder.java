/*
 * A plain holder for one list that callers set and read; it does no parsing.
 */
package com.jalviro.qmqzzs.model;

import java.util.List;

public class ListHolder {

	private List items;

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}
}
