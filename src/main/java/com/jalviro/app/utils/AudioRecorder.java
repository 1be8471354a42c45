/*
 * Records microphone audio as AMR-NB into a new file in the audio cache directory. While
 * recording, it reposts itself on the main looper every 100 ms to report the loudness and the
 * elapsed time. A recording ends through stopRecording: with a finish listener, the file path or
 * an error message is posted back; with null, the file is deleted. Starting a new recording first
 * discards any one still running.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.jalviro.app.AppConfig;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音到语音缓存目录, 录音过程中定时回调音量和时长
 */
public class AudioRecorder implements Runnable {

    private static final long AMPLITUDE_INTERVAL = 100;

    private final Handler handler;

    private MediaRecorder recorder;

    private FileOutputStream output;

    private String outputPath;

    private RecordListener listener;

    private long startTime;

    public AudioRecorder(Context context) {
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * 开始录音, 正在进行的录音会被丢弃
     */
    public void startRecording(RecordListener listener) {
        // Discards a recording still in progress and deletes its file before the new one starts.
        stopRecording(null);
        FileUtils.createDirs(AppConfig.Paths.AUDIO_CACHE_DIR);
        // The file is named by the current millisecond time plus ".amr", so each start gets its
        // own file.
        outputPath = AppConfig.Paths.AUDIO_CACHE_DIR + System.currentTimeMillis() + ".amr";
        recorder = new MediaRecorder();
        try {
            output = new FileOutputStream(outputPath);
            // MediaRecorder needs this order: source, then format, then encoder, then output,
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            FileUtils.deleteFile(outputPath);
            listener.onError(e.toString());
            return;
        }
        // The listener is set only after start succeeds, so polling never runs for a recorder that
        // failed.
        this.listener = listener;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(this, AMPLITUDE_INTERVAL);
    }

    /**
     * 结束录音; listener为null时丢弃录音文件
     */
    public void stopRecording(RecordFinishListener listener) {
        if (recorder == null) {
            return;
        }
        // Removed first so no queued poll touches the recorder after it is released.
        handler.removeCallbacks(this);
        boolean succeeded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音时间过短时没有有效数据
            succeeded = false;
        }
        release();
        // A failed stop or a null listener leaves no file behind.
        if (listener == null || !succeeded) {
            FileUtils.deleteFile(outputPath);
        }
        if (listener != null) {
            // 结果在调用方处理完本次触摸之后回调
            final RecordFinishListener finishListener = listener;
            final boolean result = succeeded;
            final String info = succeeded ? outputPath : "录音时间太短";
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishListener.onFinish(result, info);
                }
            });
        }
    }

    /**
     * Clears the recorder and the listener and closes the output stream; a close failure is
     * ignored.
     */
    private void release() {
        recorder.release();
        recorder = null;
        listener = null;
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
        }
        output = null;
    }

    /**
     * 轮询音量
     */
    @Override
    public void run() {
        MediaRecorder current = recorder;
        if (current == null) {
            return;
        }
        // getMaxAmplitude returns the peak since the last call, scaled here to 0–1; for example,
        // 16384 / 32767 ≈ 0.5.
        float level = current.getMaxAmplitude() / 32767f;
        listener.onAmplitude(level, SystemClock.elapsedRealtime() - startTime);
        // The listener may stop or restart recording inside onAmplitude, so the loop reposts only
        // while the same recorder is active; otherwise two polling loops could run.
        if (recorder == current) {
            handler.postDelayed(this, AMPLITUDE_INTERVAL);
        }
    }

    public interface RecordListener {
        /** level: 0~1, duration: 已录制的毫秒数 */
        void onAmplitude(float level, long duration);

        void onError(String error);
    }

    public interface RecordFinishListener {
        /** 成功时info为录音文件路径, 失败时为提示信息 */
        void onFinish(boolean succeeded, String info);
    }
}
