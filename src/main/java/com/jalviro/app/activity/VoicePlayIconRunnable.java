/*
 * Posted task that sets the voice signature view on the authentication screen to btn_voice_play_3.
 * Its body matches VoicePlayIconResetRunnable.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;

class VoicePlayIconRunnable implements Runnable {
    final AuthenticationActivity activity;

    VoicePlayIconRunnable(AuthenticationActivity authenticationactivity) {
        activity = authenticationactivity;
    }

    @Override
    public void run() {
        activity.voiceSignView.setImageResource(R.drawable.btn_voice_play_3);
    }
}
