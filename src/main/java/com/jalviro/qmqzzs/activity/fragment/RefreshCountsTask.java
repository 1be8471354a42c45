/*
 * Refreshes MeFragment's fans and then follow counts; setConnectManager posts it with a 500 ms
 * delay.
 */
package com.jalviro.qmqzzs.activity.fragment;

class RefreshCountsTask implements Runnable {

	final MeFragment owner;
	
	RefreshCountsTask(MeFragment meFragment) {
		owner = meFragment;
	}

	@Override
	public void run() {
		owner.refreshFansCount();
		owner.refreshFollowCount();
	}

}
