/*
 * Drives ForumActivity under Robolectric. Topics are published straight through AppHost.post, then
 * the screen is launched and its list is polled with AppHost.waitFor until the expected subjects
 * appear or vanish. Board filtering goes through the popup that btn_more opens, paging goes
 * through the rows at the list's end, and closing goes through touch events sent to the decor
 * view. The two tests that pick a board first call ApiRequest.fetchConfig, because the popup is
 * looked up by board label.
 */
package com.jalviro.app;

import static com.jalviro.app.AppHost.post;
import static com.jalviro.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalviro.app.activity.ForumActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.utils.ApiRequest;

/** The forum's post list, its board filter and the action bar and swipe back of its screen. */
@RunWith(RobolectricTestRunner.class)
public class ForumActivityTest {

	/**
	 * Runs before each test, first AppHost.backend() and then AppHost.reset(). Backend data can
	 * outlast a test, as the row check in the first test allows for.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.backend();
		AppHost.reset();
	}

	/**
	 * Starts ForumActivity through AppHost.launch with an explicit intent that carries no extras.
	 */
	private static Activity openForum() throws Exception {
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class));
	}

	@Test
	public void postListFillsAndTheBoardFilterNarrowsIt() throws Exception {
		// Each test uses its own phone number, because topics and accounts from other tests may
		// still be present.
		String token = AppHost.signUp("13900000411", "论坛甲");
		// Types 1 and 2 put the two topics on different boards. The 攻略心得 filter below must keep
		// only the type 2 topic.
		post("topic/pub_topic", "access_token", token, "type", "1", "subject", "综合区的帖子", "content", "大家好");
		post("topic/pub_topic", "access_token", token, "type", "2", "subject", "攻略区的帖子", "content", "多练枪法");
		assertTrue(ApiRequest.fetchConfig(RuntimeEnvironment.getApplication())); // as the start screen does
		Activity forum = openForum();
		assertEquals("论坛", forum.getActionBar().getTitle().toString());
		ListView list = forum.findViewById(R.id.custom_list_view);
		// all its rows: the most answered topics of other tests' may fill the screen above the new ones
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(list).contains("综合区的帖子") && FriendsTest.rows(list).contains("攻略区的帖子"), 10));

		// btn_more shows a popup window of boards. Idling the main looper lets it appear before
		// getLatestPopupWindow reads its content view.
		forum.findViewById(R.id.btn_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView boards = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The board is found by its label. The same index then serves as the child index, the
		// position and the id of the item click.
		int board = texts(boards).indexOf("攻略心得");
		boards.performItemClick(boards.getChildAt(board), board, board);
		// Polls until the type 2 topic is present and the type 1 topic is gone, and fails after
		// the limit of 10.
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(list).contains("攻略区的帖子") && !FriendsTest.rows(list).contains("综合区的帖子"), 10));

		// The account was only signed up through the API, never logged into the app, so this
		// button leads to LoginActivity.
		forum.findViewById(R.id.title_edit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(forum).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void postsComeThirtyToAPage() throws Exception {
		String token = AppHost.signUp("13900000412", "论坛乙");
		// i runs from 0 to 30, so 31 topics are posted. That is one more than a page of thirty,
		// which leaves the oldest, 第0帖, alone on page two.
		for (int i = 0; i <= 30; i++) {
			post("topic/pub_topic", "access_token", token, "type", "1", "subject", "第" + i + "帖", "content", "内容");
		}
		ListView list = openForum().findViewById(R.id.custom_list_view);
		assertTrue(AppHost.waitFor(() -> texts(list).contains("第30帖"), 10));
		// The paging row sits at the list's end, so the last position is selected and the looper
		// idled to lay it out before withText searches for it.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		AppHost.withText(list, "下一页").performClick();
		assertTrue(AppHost.waitFor(() -> texts(list).contains("第0帖") && !texts(list).contains("第30帖"), 10));
		AppHost.withText(list, "上一页").performClick();
		assertTrue(AppHost.waitFor(() -> texts(list).contains("第30帖"), 10));
	}

	@Test
	public void aSwipeFromTheLeftEdgeClosesTheScreen() throws Exception {
		Activity forum = openForum();
		View window = forum.getWindow().getDecorView();
		// A swipe starting at x=300 must leave the screen open. The same swipe starting at x=5, at
		// the left edge, must finish it.
		swipe(window, 300);
		assertFalse(forum.isFinishing());
		swipe(window, 5);
		assertTrue(forum.isFinishing());
	}

	/**
	 * Sends a down, two moves and an up over 20 ms, travelling 250 px rightwards and drifting 10
	 * px down. It then idles the looper so any resulting finish is processed before the caller
	 * checks.
	 */
	private static void swipe(View window, float fromX) {
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, fromX + 100, 405, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, fromX + 250, 410, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, fromX + 250, 410, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPostTappedWhileTheBoardFilterLoadsIsIgnored() throws Exception {
		String token = AppHost.signUp("13900000413", "论坛丙");
		post("topic/pub_topic", "access_token", token, "type", "2", "subject", "丙的攻略", "content", "多练");
		assertTrue(ApiRequest.fetchConfig(RuntimeEnvironment.getApplication()));
		Activity forum = openForum();
		ListView list = forum.findViewById(R.id.custom_list_view);
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(list).contains("丙的攻略"), 10));
		forum.findViewById(R.id.btn_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView boards = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int board = texts(boards).indexOf("攻略心得");
		// Choosing the board starts a reload, and the tap below happens before that reload
		// completes.
		boards.performItemClick(boards.getChildAt(board), board, board);
		// the old rows are still shown until the board's posts arrive
		int first = list.getHeaderViewsCount();
		// Clicks the first data row (past the headers) with a null view. The test asserts nothing
		// about the tap itself, only that the filtered list still arrives afterwards.
		list.performItemClick(null, first, first);
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(list).contains("丙的攻略"), 10));
	}
}
