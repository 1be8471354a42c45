/*
 * After a playback error, swaps the voice animation for its static third frame; onVoiceError posts
 * it.
 */
package com.jalviro.qmqzzs.activity.fragment;

import com.jalviro.app.R;

class ResetVoiceIconOnError implements Runnable {

	final MeFragment owner;
	
	ResetVoiceIconOnError(MeFragment meFragment) {
		owner = meFragment;
	}

	@Override
	public void run() {
		owner.voiceButton.setImageResource(R.drawable.usercenter_voice_play_3);
	}

}
