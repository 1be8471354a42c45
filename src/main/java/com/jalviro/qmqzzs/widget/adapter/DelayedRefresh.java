/*
 * Runnable that, when run, calls the adapter's setPraiseMessage for the captured item with false.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.qmqzzs.model.Dynamic;

class DelayedRefresh implements Runnable {
	final DynamicAdapter host;
	final Dynamic item;

	DelayedRefresh(DynamicAdapter host, Dynamic item) {
		this.host = host;
		this.item = item;
	}

	@Override
	public void run() {
		host.setPraiseMessage(this.item, false);
	}
}
