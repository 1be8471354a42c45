/*
 * Checks that a voice intro is recorded, saved to the account and played back. The test registers
 * an account, holds the record button down for 3.5 seconds of main-looper time and releases it.
 * After saving from the menu it checks the toast and the account's voice URL. It then registers
 * that URL with ShadowMediaPlayer as a 2-second clip, opens the screen again and plays the clip
 * through to its end.
 */
package com.jalviro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.jalviro.app.activity.TalkShowActivity;

import java.time.Duration;

import standin.Backend;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class VoiceIntroTest {
	@Before
	public void setUp() throws Exception {
		AppHost.backend();
		AppHost.reset();
	}

	@Test
	public void voiceIntroIsRecordedSavedAndPlayedBack() throws Exception {
		Backend backend = AppHost.backend();
		State.Account account = backend.state.account(ScreensOpenTest.register("13900000502"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkShowActivity.class);
		Activity screen = AppHost.launch(intent);
		View record = screen.findViewById(R.id.txt_record_voice);
		// A press at (5, 5) at time 0 starts the recording.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Advances the main looper 3500 ms; the seconds counter is expected to show 3 at that
		// point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("3", ((TextView) screen.findViewById(R.id.tx_sec_time)).getText().toString());
		// The release comes 3000 ms after the press in event time.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_play_voice).getVisibility());

		shadowOf(screen).clickMenuItem(R.id.btn_save);
		assertTrue(AppHost.waitFor(() -> screen.isFinishing(), 10));
		assertEquals("保存语音成功!", ShadowToast.getTextOfLatestToast());
		// The message argument shows the actual URL if the check fails.
		assertTrue(account.voiceUrl, account.voiceUrl.endsWith(".amr"));

		// The player knows only the saved voice: any other source ends in 播放语音失败!
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(account.voiceUrl), new ShadowMediaPlayer.MediaInfo(2000, 0));
		Activity again = AppHost.launch(intent);
		again.findViewById(R.id.txt_play_voice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, again.findViewById(R.id.txt_stop_voice).getVisibility());
		// Playback ends after the 2000 ms clip, and the play button then shows again.
		assertTrue(AppHost.waitFor(() -> again.findViewById(R.id.txt_play_voice).getVisibility() == View.VISIBLE, 10));
		// The latest toast is still the save message, so playback showed no failure toast.
		assertEquals("保存语音成功!", ShadowToast.getTextOfLatestToast());
	}
}
