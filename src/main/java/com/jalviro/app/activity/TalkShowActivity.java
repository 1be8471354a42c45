/*
 * Lets the user record, preview, save or clear a voice clip of up to 10 seconds for their profile.
 * Holding recordVoiceButton starts AudioRecorder and releasing it stops recording. onAmplitude
 * advances the seconds counter and the progress ring and stops recording by itself at 10 seconds.
 * onFinish keeps the recorder's output in voiceUrl and switches to the play/cancel layout. The
 * options menu offers save when hasVoice is set and clean otherwise: save uploads the recorded
 * file, and clean sends the profile with an empty voice URL. Playback uses the shared VoicePlayer,
 * which is stopped on pause and on resume. VoicePlayer callbacks are posted as runnables, and
 * recordFailed coordinates the touch handler with the recorder callbacks.
 */
package com.jalviro.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.enums.MediaType;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.AudioRecorder;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.app.utils.VoicePlayer;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.RoundProgressBar;

/**
 * 我的声秀
 */
public class TalkShowActivity extends GestureBackActivity implements
		View.OnClickListener, View.OnTouchListener, VoicePlayer.AudioPlayerListener,
		AudioRecorder.RecordListener, AudioRecorder.RecordFinishListener {

	/**
	 * Non-cancelable dialog shown while a save or clean request runs.
	 */
	ProgressDialogWrapper progressDialog;
	private UserInfo userInfo;
	RoundProgressBar recordProgressBar;
	private RoundProgressBar recordProgress;
	private RelativeLayout userHeadLayout;
	ImageView cancelSaveButton;
    ImageView headImage;
	private TextView timeView,topTipView,tipView,recordVoiceButton;
	TextView playVoiceButton,stopVoiceButton;
	private AudioRecorder voiceRecorder;
	private FrameLayout progressLayout,saveProgressLayout;
	/**
	 * Recorder output from a successful onFinish. saveVoice uploads it, and playback uses it when
	 * the profile has no voice URL.
	 */
	private String voiceUrl;
	/**
	 * Set by a recorder error or a throttled press; makes touch-up and cancel skip stopping, and
	 * is cleared by the next recording press or amplitude callback.
	 */
	private boolean recordFailed;
	public boolean active = false;
	/**
	 * Obtained on each press; recycled on release, on cancel, or when recording stops at 10
	 * seconds, and set to null only in that last case.
	 */
	private VelocityTracker velocityTracker = null;
	private int headSizePx,touchStartY;
    private int headSizeDp=70;
	/**
	 * True after a successful recording and false after cancel. Each change is followed by
	 * invalidateOptionsMenu, so the menu switches between save and clean.
	 */
	boolean hasVoice=false;

	/**
	 * Re-sends the profile's nickname, gender and signature from AppState together with the given
	 * voiceUrl. TalkShowCleanCallback receives isClean. The clean menu item calls this with true
	 * and an empty URL.
	 */
	final void uploadVoice(boolean isClean, String voiceUrl) {
		RequestParams params = new RequestParams();
		params.put("nickName", AppState.getInstance()
				.getUserProfile().getNickName());
		params.put("gender", AppState.getInstance()
				.getUserProfile().getGender());
		params.put("personSignature", AppState.getInstance()
				.getUserProfile().getPersonSignature());
		params.put("voiceUrl", voiceUrl);
		String headImageUrl = AppState.getInstance().getUserProfile()
				.getHeadImage().getSmallUrl();
		// headurl is added only when the profile's small head image URL is non-empty.
		if (!TextUtils.isEmpty(headImageUrl)) {
			params.put("headurl", headImageUrl);
		}
		ApiRequest.request(this.activity, ApiResponse.class,
				"http://service.example/appservice/user/modify_user_info", params, true, true,
				new TalkShowCleanCallback(TalkShowActivity.this, isClean), true);
	}

	final void saveVoice() {
		// The progress dialog opens before the upload starts. The local file in voiceUrl is sent
		// as AUDIO, and TalkShowSaveCallback receives the result.
		progressDialog.setMessage(R.string.voice_save);
		progressDialog.show();
		ApiRequest.uploadFile(this.activity, MediaType.AUDIO, true,
				new TalkShowSaveCallback(this), voiceUrl);
	}

	private void initViews() {
		recordVoiceButton = (TextView) findViewById(R.id.txt_record_voice);
        playVoiceButton = (TextView) findViewById(R.id.txt_play_voice);
		playVoiceButton.setOnClickListener(this);
		headImage = (ImageView) findViewById(R.id.img_frag_head);
        topTipView = (TextView)findViewById(R.id.txt_talk_top);
        topTipView.setText(getString(R.string.voice_show_top_tip));
		tipView = (TextView) findViewById(R.id.txt_talk_tip);
		timeView = (TextView) findViewById(R.id.tx_sec_time);//状态显示
        stopVoiceButton = (TextView) findViewById(R.id.txt_stop_voice);
		stopVoiceButton.setOnClickListener(this);
		recordProgress = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		userHeadLayout = (RelativeLayout) findViewById(R.id.layout_user_head);
		progressLayout = (FrameLayout) findViewById(R.id.Layout_roundprogress);
		recordProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar_save);
		saveProgressLayout = (FrameLayout)findViewById(R.id.Layout_roundprogress_save);
        cancelSaveButton = (ImageView)findViewById(R.id.img_cancel_save);
        cancelSaveButton.setOnClickListener(this);

		voiceRecorder = new AudioRecorder(this);
	}

	/**
	 * Chooses the starting layout from the profile. When a voice exists, the record button and
	 * head image are hidden and the save-progress layout is shown. Otherwise, the record button is
	 * shown with the touch listener attached. Either way, the time text starts at "0".
	 */
	private void refreshVoiceState() {
		userInfo = AppState.getInstance().getUserProfile();

		if (userInfo != null && userInfo.hasVoice()) {
            tipView.setText(getString(R.string.replace_voice_show_tip));
            recordVoiceButton.setVisibility(View.GONE); //button录音显隐
			stopVoiceButton.setVisibility(View.GONE); //停止播放按钮
            saveProgressLayout.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.GONE);
		} else {
			recordVoiceButton.setVisibility(View.VISIBLE); //button录音显隐
			recordVoiceButton.setOnTouchListener(this); //按钮监听录音事件
            playVoiceButton.setVisibility(View.GONE);   //button播放显隐
			stopVoiceButton.setVisibility(View.GONE);   //停止播放按钮
			tipView.setText(getString(R.string.no_voice_show_tip));
            headImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_mike_defult));
		}
        timeView.setText("0");//默认状态
    }

	/**
	 * Returns to record mode. The touch listener is re-attached because onAmplitude detaches it
	 * when recording stops at 10 seconds.
	 */
	final void resetToRecordState() {  //重置状态显示
        playVoiceButton.setVisibility(View.GONE);       //播放button显隐
        stopVoiceButton.setVisibility(View.GONE);       //停止播放button显隐
        userHeadLayout.setVisibility(View.VISIBLE);     //头像显隐
        saveProgressLayout.setVisibility(View.GONE);    //cancel & play button显隐
        recordVoiceButton.setVisibility(View.VISIBLE);  //录音button显隐
		recordVoiceButton.setText(getString(R.string.recorder_voice));
		recordVoiceButton.setOnTouchListener(this);
		tipView.setText(getString(R.string.no_voice_show_tip));
        headImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_mike_defult));
	}

	private void showRecordingFinished() { //完成录音，cancel & play button显隐
        recordVoiceButton.setVisibility(View.GONE);
        playVoiceButton.setVisibility(View.VISIBLE);
        topTipView.setText(getString(R.string.voice_show_top_tip));
		saveProgressLayout.setVisibility(View.VISIBLE);
		recordProgressBar.setProgress(0);
        cancelSaveButton.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
	}

	/**
	 * Clears the playback ring and swaps the stop button back to the play button.
	 */
	final void resetPlayState() { //状态重置，播放按钮显示
		recordProgressBar.setProgress(0);
		stopVoiceButton.setVisibility(View.GONE);
		playVoiceButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAmplitude(float level, long time) {
		// Any amplitude callback means recording is running, so an earlier failure flag is
		// cleared.
		recordFailed = false;
		// time is in milliseconds. Seconds come from integer division, and the ring shows time as
		// a percentage of 10000 ms. For example, 4500 gives 4 s and 45%, and 10000 gives 10 s and
		// 100%, which triggers the automatic stop.
		long sec = Math.abs(time / 1000);
        timeView.setText(sec + "");
		recordProgress.setProgress((int) ((time / 10000.0f) * 100));
		// At 10 seconds, recording stops and the touch listener is removed, so the finger's later
		// release no longer reaches onTouch and cannot stop the recorder again.
		if (sec >= 10) {
            showRecordingFinished();
			voiceRecorder.stopRecording(this);
			recordVoiceButton.setOnTouchListener(null);
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}
	}
	@Override
	public void onError(String what) {
		showToast(getString(R.string.start_recorder_failed));
		// Setting recordFailed makes the pending touch-up or cancel skip stopping the recorder and
		// recycling the tracker.
		recordFailed = true;
		recordProgress.setProgress(0);
		progressLayout.setVisibility(View.GONE);
		resetToRecordState();
        timeView.setText("0");
	}
	@Override
	public void onFinish(boolean succeeded, String output) {
		// On success the output is kept and the menu offers save. If recordFailed was set along
		// the way, the layout still returns to record mode.
		if (succeeded) {
			voiceUrl = output;
			hasVoice=true;
			activity.invalidateOptionsMenu();
				if (recordFailed) {
					resetToRecordState();
					progressLayout.setVisibility(View.GONE);
					topTipView.setText(getString(R.string.voice_show_top_tip));
				} else {
					tipView.setText("");
					headImage.setVisibility(View.GONE);
					showRecordingFinished();
				}
		} else {
			// A failure shows the recorder's message only when it is non-empty, then returns to
			// record mode.
			if (!TextUtils.isEmpty(output)) {
				showToast(output);
			}
			progressLayout.setVisibility(View.GONE);
			topTipView.setText(getString(R.string.voice_show_top_tip));
			resetToRecordState();
		}
	}
	@Override
	public void onProgressUpdate(int duration) {
		// Player progress is not applied directly; it is posted through postSafely as a
		// TalkShowProgressRunnable carrying the duration.
		postSafely(new TalkShowProgressRunnable(this, duration));
	}
	@Override
	public void onVoiceError() {
		showToast(getString(R.string.play_voice_failed));
		postSafely(new TalkShowRefreshRunnable(this));
	}

	@Override
	public void onVoiceStopped() {
		postSafely(new TalkShowResetProgressRunnable(this));
	}
	@Override
	public void onClick(View v) {
		if (v == playVoiceButton) {
			// Playback prefers the profile's saved voice URL when it is not blank, and falls back
			// to the local recording.
			String url=AppState.getInstance().getUserProfile().getVoiceUrl();
			if (!StringUtils.isBlankString(url)) {
				VoicePlayer.getInstance().play(url,
						this);
			}else{
				VoicePlayer.getInstance().play(voiceUrl,
						this);
			}
			stopVoiceButton.setVisibility(View.VISIBLE);
			playVoiceButton.setVisibility(View.GONE);
		}
		if(v==cancelSaveButton){
			// Cancel discards the take from the menu's point of view, stops any playback, and
			// returns to record mode.
			hasVoice=false;
			activity.invalidateOptionsMenu();
            headImage.setVisibility(View.VISIBLE);
			VoicePlayer.getInstance().stop();
			resetToRecordState();
		}
        // Stopping resets the playback ring and swaps back to the play button before stopping the
        // player.
        if (v == stopVoiceButton) {
            stopVoiceButton.setVisibility(View.GONE);
            playVoiceButton.setVisibility(View.VISIBLE);
            recordProgressBar.setProgress(0);
            VoicePlayer.getInstance().stop();
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_show);
		progressDialog = new ProgressDialogWrapper(this);
		progressDialog.setCancelable(false);
        // headSizeDp (70) is converted to pixels for this activity's display density.
        headSizePx=DensityUtils.dpToPx(this.activity, headSizeDp);
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) { //标题栏menu
		// The menu is rebuilt on each invalidateOptionsMenu, so only one of save or clean is ever
		// shown.
		if(hasVoice){
			menu.add(R.string.save).setItemId(R.id.btn_save).setShowAsAction(1);
		}else{
			menu.add(R.string.voice_clean).setItemId(R.id.btn_clean).setShowAsAction(1);
		}
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.view.MenuItem item) {
		// Clean needs a voice on the profile; without one it only shows a toast. Otherwise it
		// stops playback and sends an empty voice URL. Handled items return true, and all others
		// go to super.
		if (item.getItemId() == R.id.btn_clean) {
			if (!AppState.getInstance().getUserProfile().hasVoice()) {
				showToast(getString(R.string.no_set_voice));
			} else {
				progressDialog.setMessage(R.string.progress);
				progressDialog.show();
				VoicePlayer.getInstance().stop();
				uploadVoice(true, "");
			}
		}else if (item.getItemId() == R.id.btn_save){
			saveVoice();
		}else {
			return super.onMenuItemSelected(featureId, item);
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is stopped both here and in onResume, so a clip never continues across leaving
		// and returning.
		VoicePlayer.getInstance().stop();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Any exception from refreshVoiceState is swallowed, which leaves the layout as inflated.
		try {
			refreshVoiceState();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		VoicePlayer.getInstance().stop();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A throttled press is rejected. recordFailed makes the matching release skip
				// stopping, and returning false leaves the press unconsumed.
				if (TimeUtils.peekThrottle()) {
					recordFailed = true;
					return false;
				}
				recordFailed = false;
				velocityTracker = VelocityTracker.obtain(); //手指滑动的速度监测器
				velocityTracker.addMovement(event); //手指的滑动事件
				recordProgress.setProgress(0); //录音环显示
				progressLayout.setVisibility(View.VISIBLE);
				userHeadLayout.setVisibility(View.GONE);
				recordVoiceButton
						.setText(getString(R.string.being_recorder_voice));
				topTipView
						.setText(getString(R.string.recorder_voice_top_tip));
				tipView.setText("");
				// Recording starts only after the layout has switched to the recording ring.
				voiceRecorder.startRecording(TalkShowActivity.this);
				touchStartY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// A release while recording stops the recorder, recycles the tracker, and restores
				// record mode with the time reset to "0".
				if (!recordFailed) {
					voiceRecorder.stopRecording(this);
					recordProgress.setProgress(0);
					progressLayout.setVisibility(View.GONE);
					resetToRecordState();
					velocityTracker.clear();
					velocityTracker.recycle();
                    timeView.setText("0");
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// Same as a release, except the time text is left as it was.
				if (!recordFailed) {
					voiceRecorder.stopRecording(this);
					recordProgress.setProgress(0);
					progressLayout.setVisibility(View.GONE);
					resetToRecordState();
					velocityTracker.clear();
					velocityTracker.recycle();
				}
				break;
		}
		// Consuming the events keeps the rest of the gesture coming to this listener.
		return true;
	}
}
