/*
 * Posted task that sets the authentication screen's voice signature view to the btn_voice_play_3
 * drawable, the same image VoicePlayIconRunnable sets.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;

class VoicePlayIconResetRunnable implements Runnable {
    final AuthenticationActivity activity;

    VoicePlayIconResetRunnable(AuthenticationActivity authenticationactivity) {
        activity = authenticationactivity;
    }

    @Override
    public void run() {
        activity.voiceSignView.setImageResource(R.drawable.btn_voice_play_3);
    }
}
