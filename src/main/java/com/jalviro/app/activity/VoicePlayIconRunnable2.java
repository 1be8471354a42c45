package com.jalviro.app.activity;

import com.jalviro.app.R;

/**
 * Sets the voice icon to the btn_voice_play_3 frame.
 */
class VoicePlayIconRunnable2 implements Runnable {
	final UserInfoActivity activity;
	
	VoicePlayIconRunnable2(UserInfoActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void run() {
		activity.voiceIcon.setImageResource(R.drawable.btn_voice_play_3);
	}
	
}
