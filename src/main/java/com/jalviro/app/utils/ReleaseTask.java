/*
 * Timer task that, when the timer fires, stops the player and releases the wake lock of the holder
 * fixed at construction.
 */
package com.jalviro.app.utils;

import java.util.TimerTask;

/**
 * 停止播放并释放唤醒锁
 */
class ReleaseTask extends TimerTask {
    final VoicePlayer.PlaybackHolder owner;

    ReleaseTask(VoicePlayer.PlaybackHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.player.stop();
        owner.wakeLock.release();
    }
}
