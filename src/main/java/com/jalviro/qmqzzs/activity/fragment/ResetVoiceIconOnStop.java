/*
 * When playback stops, swaps the voice animation for its static third frame; onVoiceStopped posts
 * it.
 */
package com.jalviro.qmqzzs.activity.fragment;

import com.jalviro.app.R;

class ResetVoiceIconOnStop implements Runnable {

	final MeFragment owner;

	ResetVoiceIconOnStop(MeFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		owner.voiceButton.setImageResource(R.drawable.usercenter_voice_play_3);
	}

}
