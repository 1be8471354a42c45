/*
 * Reloads MeFragment's profile views; onTimeout posts it while the fragment is added.
 */
package com.jalviro.qmqzzs.activity.fragment;

class RefreshUserInfoTask implements Runnable {

	final MeFragment owner;
	
	RefreshUserInfoTask(MeFragment meFragment) {
		owner = meFragment;
	}

	@Override
	public void run() {
		owner.refreshUserInfo();
	}

}
