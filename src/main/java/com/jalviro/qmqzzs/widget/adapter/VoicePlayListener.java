/*
 * Receives VoicePlayer callbacks for one tapped voice message. Both stop and error clear its
 * playing flag and refresh the list, so the row falls back to the idle icon.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.app.R;
import com.jalviro.app.utils.VoicePlayer;

class VoicePlayListener implements VoicePlayer.AudioPlayerListener {
    final VoiceClickListener holder;
    
    VoicePlayListener(VoiceClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onProgressUpdate(int currentPosition) {

    }

    @Override
    public void onVoiceError() {
        holder.item.setPlaying(false);
        holder.adapter.notifyDataSetChanged();
        // Only the error path also shows a toast.
        holder.adapter.mActivity.showToast(R.string.play_voice_failed);
    }

    @Override
    public void onVoiceStopped() {
        holder.item.setPlaying(false);
        holder.adapter.notifyDataSetChanged();
    }
}
