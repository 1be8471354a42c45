/*
 * Plays one voice clip at a time. play stops the current holder, builds a new PlaybackHolder and
 * prepares it asynchronously. The holder's onPrepared then starts playback, takes a partial wake
 * lock and polls progress every 200 ms on its Timer. Completion, error, stop or a later play all
 * end in finish, which clears current, cancels the timer and releases the wake lock and the
 * player. VoicePlayer's methods, onPrepared and reportProgress all lock the singleton, so current
 * and started change under one monitor.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.jalviro.qmqzzs.session.AppState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音播放, 同一时间只播放一条
 */
public class VoicePlayer {

    private static VoicePlayer instance;

    /**
     * The holder of the latest play, or null when idle; isPlaying is true from play until finish,
     * including while preparing.
     */
    private PlaybackHolder current;

    private VoicePlayer() {
    }

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    /**
     * 播放本地文件或网络地址, 先停止正在播放的语音
     */
    public synchronized void play(String url, AudioPlayerListener listener) {
        // Ends the previous clip without calling its listener, so only the new one plays.
        stop();
        Context context = AppState.getInstance().getContext();
        PlaybackHolder holder = new PlaybackHolder(context, listener);
        // Set before preparing so onPrepared can tell this holder is still the latest.
        current = holder;
        try {
            holder.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            holder.player.setDataSource(url);
            holder.player.prepareAsync();
        } catch (Exception e) {
            // A bad data source releases the fresh holder and clears current before the listener
            // hears of it.
            finish(holder);
            listener.onVoiceError();
        }
    }

    /**
     * 停止播放, 不回调监听
     */
    public synchronized void stop() {
        if (current != null) {
            finish(current);
        }
    }

    public synchronized boolean isPlaying() {
        return current != null;
    }

    synchronized void finish(PlaybackHolder holder) {
        if (current == holder) {
            current = null;
        }
        holder.timer.cancel();
        // finish clears started before ReleaseTask runs, so a second finish on the same holder
        // skips it.
        if (holder.started) {
            holder.started = false;
            new ReleaseTask(holder).run();
        }
        holder.wakeLock.release();
        holder.player.release();
    }

    public interface AudioPlayerListener {
        /** 播放进度, 0~100 */
        void onProgressUpdate(int percent);

        void onVoiceError();

        void onVoiceStopped();
    }

    static class PlaybackHolder implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        final MediaPlayer player = new MediaPlayer();
        final PowerManager.WakeLock wakeLock;
        final AudioPlayerListener listener;
        final Timer timer = new Timer();
        boolean started;

        PlaybackHolder(Context context, AudioPlayerListener listener) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "forum_app:voice");
            // Not reference-counted, so the single release in finish drops it.
            this.wakeLock.setReferenceCounted(false);
            this.listener = listener;
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            synchronized (VoicePlayer.getInstance()) {
                // A holder replaced by a newer play before it finished preparing does nothing
                // here.
                if (VoicePlayer.getInstance().current != this) {
                    return;
                }
                wakeLock.acquire();
                player.start();
                started = true;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        reportProgress();
                    }
                }, 0, 200);
            }
        }

        void reportProgress() {
            int percent;
            synchronized (VoicePlayer.getInstance()) {
                // started is false once finish has run, so a late timer tick never reads a
                // released player and reports nothing.
                int duration = started ? player.getDuration() : 0;
                if (duration <= 0) {
                    return;
                }
                // Long math keeps the product from overflowing; position 1500 ms of 6000 ms gives
                // 1500*100/6000 = 25.
                percent = (int) (player.getCurrentPosition() * 100L / duration);
            }
            listener.onProgressUpdate(percent);
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // finish runs first, so isPlaying is already false when the listener hears of the end.
            VoicePlayer.getInstance().finish(this);
            listener.onProgressUpdate(100);
            listener.onVoiceStopped();
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Cleared before finish so ReleaseTask is skipped on error.
            started = false;
            VoicePlayer.getInstance().finish(this);
            listener.onVoiceError();
            // Returning true marks the error handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }
    }
}
