/*
 * Checks that sharing a posted dynamic to QQ gives credit only when the QQ SDK reports success.
 * The test registers an account, posts a dynamic from the send screen and opens that dynamic's
 * details screen. It then shares it to QQ twice, first with the SDK set to fail and then to
 * succeed. Each round checks the latest toast and the account's credits.
 */
package com.jalviro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jalviro.app.activity.DynamicDetailsActivity;
import com.jalviro.app.activity.SendDynamicActivity;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.thirdlogin.model.ShareItem;
import com.tencent.tauth.Tencent;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Before
	public void setUp() throws Exception {
		AppHost.backend();
		AppHost.reset();
	}

	@After
	public void tearDown() {
		// Puts the share answer back to failure, because the test leaves it set to success after
		// its last round.
		Tencent.setShareSucceeds(false);
	}

	@Test
	public void dynamicIsSharedToQqOnlyWhenQqAnswersDone() throws Exception {
		State.Account account = AppHost.backend().state.account(ScreensOpenTest.register("13900000503"));
		Activity send = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SendDynamicActivity.class));
		((EditText) send.findViewById(R.id.send_dynamic_edit_content)).setText("今天五杀了");
		shadowOf(send).clickMenuItem(R.id.btn_send_post);
		// Posting finishes the send screen, and its result intent carries the new Dynamic under
		// "dynamic"; the details screen is opened by that dynamic's id.
		assertTrue(AppHost.waitFor(send::isFinishing, 10));
		Dynamic dynamic = (Dynamic) shadowOf(send).getResultIntent().getSerializableExtra("dynamic");
		Intent intent = new Intent(send, DynamicDetailsActivity.class).putExtra("dynamicId", dynamic.getDynamicId()).putExtra("comment", false);
		Activity details = AppHost.launch(intent);
		// The condition never turns true, so this waits out the full timeout and gives the details
		// screen time to load.
		AppHost.waitFor(() -> false, 2);
		// The baseline is read after posting, so any credits the post itself earned are not
		// counted as share credits.
		int credits = account.credits;

		// Failure runs first, so the success round shows that only a QQ answer of success changes
		// the toast and the credits.
		for (boolean succeeds : new boolean[] {false, true}) {
			Tencent.setShareSucceeds(succeeds);
			// Clears earlier toasts, so the failure round can expect null rather than reading an
			// old toast.
			ShadowToast.reset();
			details.findViewById(R.id.layout_dynamic_details_content_share).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			GridView grid = (GridView) dialog.findViewById(R.id.gridView);
			int qq = 0;
			// Finds the QQ friends entry by its name, so the test does not depend on where the
			// share dialog puts it in its grid.
			while (!((ShareItem) grid.getItemAtPosition(qq)).getName().equals("QQ好友")) {
				qq++;
			}
			grid.performItemClick(null, qq, qq);
			AppHost.waitFor(() -> false, 2);
			assertEquals(succeeds ? "分享成功!" : null, ShadowToast.getTextOfLatestToast());
			// With 10 credits at the start, the failure round expects 10 and the success round
			// expects 12.
			assertEquals(succeeds ? credits + 2 : credits, account.credits);
		}
	}
}
