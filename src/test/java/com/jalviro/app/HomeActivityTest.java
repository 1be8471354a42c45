/*
 * Drives the home screen under Robolectric against the backend that AppHost hands out. Each test
 * seeds accounts, dynamics or relations with direct post calls or by editing the backend's state,
 * then logs in or builds HomeActivity itself. It polls visible texts with AppHost.waitFor before
 * tapping anything. Activities the screen starts are read from its shadow, launched by hand, and
 * their results passed back with receiveResult, because Robolectric does not carry results between
 * activities. setUp resets app state before every test, and each test signs up its own phone
 * number so seeded data does not mix.
 */
package com.jalviro.app;

import static com.jalviro.app.AppHost.post;
import static com.jalviro.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashSet;

import com.jalviro.app.activity.DynamicDetailsActivity;
import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.activity.MeActivity;
import com.jalviro.app.activity.WebActivity;

import standin.Backend;

/** The main screen: its tabs, the square of dynamics and the friends' dynamics. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * Kept so tests can read or edit the backend's state directly, as the friend relation and
	 * advert checks do.
	 */
	private Backend backend;

	/**
	 * Runs before every test, so each one starts with fresh app state but shares the same backend
	 * object.
	 */
	@Before
	public void setUp() throws Exception {
		backend = AppHost.backend();
		AppHost.reset();
	}

	/** The first row of the square's waterfall, i.e. of its first column. */
	private static View firstRow(View square) {
		// Walks the square's view tree: its first child holds the waterfall at index 1, whose
		// child 0 is the first column.
		ViewGroup columns = (ViewGroup) ((ViewGroup) ((ViewGroup) square).getChildAt(0)).getChildAt(1);
		// Child 0 of the first column is the top row, the newest dynamic when the square is sorted
		// newest first.
		return ((ViewGroup) columns.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Reads the praise count straight from the backend rather than the screen, so the test can
	 * tell the server took the praise.
	 */
	private static int praises(String dynamicId) {
		try {
			// optInt yields 0 when praisCnt is absent, so a missing field simply keeps the wait
			// below polling.
			return post("dynamic/get_dynamic_info", "dynamicId", dynamicId).optInt("praisCnt");
		} catch (Exception e) {
			// Wraps the checked exception so the method can be called inside a waitFor lambda.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Publishes two dynamics so the one under test, the newer, sits in the first row.
	 */
	@Test
	public void squareOpensADynamicAndTakesBackItsCounts() throws Exception {
		String token = AppHost.signUp("13900000401", "广场甲");
		post("dynamic/pub_dynamic", "access_token", token, "content", "点滴一", "imgfilesurl", "[]");
		String dynamicId = post("dynamic/pub_dynamic", "access_token", token, "content", "点滴二", "imgfilesurl", "[]").getString("dynamicId");
		Activity home = AppHost.logIn("13900000401");
		assertTrue(home instanceof HomeActivity);
		View square = home.findViewById(R.id.square_listView);
		assertTrue(AppHost.waitFor(() -> texts(square).contains("点滴二"), 10));
		firstRow(square).performClick();
		// The square starts details for a result; the request is kept so its result can be passed
		// back after back is pressed.
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(DynamicDetailsActivity.class.getName(), request.intent.getComponent().getClassName());
		Activity details = AppHost.launch(request.intent);
		View praise = details.findViewById(R.id.layout_dynamic_details_content_praise);
		assertTrue(AppHost.waitFor(praise::isShown, 10));
		praise.performClick();
		assertTrue(AppHost.waitFor(() -> praises(dynamicId) == 1, 10));
		// Pressing back sets the details screen's result, which carries the updated counts.
		details.onBackPressed();
		// Hands the details result back to home by hand, which is what lets the first row refresh
		// its counts.
		shadowOf(home).receiveResult(request.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		// The row shows its content followed by its counts, so the praise made on the details
		// screen appears here without a reload.
		assertEquals("[点滴二, 1, 0]", texts(firstRow(square)).toString());
	}

	/**
	 * Seeds 32 dynamics, numbered 0 to 31, so the square needs more than one page, plus a praise
	 * on the oldest.
	 */
	@Test
	public void squarePagesRefreshesAndFilters() throws Exception {
		String token = AppHost.signUp("13900000402", "广场乙");
		String oldest = post("dynamic/pub_dynamic", "access_token", token, "content", "页0", "imgfilesurl", "[]").getString("dynamicId");
		for (int i = 1; i < 32; i++) {
			post("dynamic/pub_dynamic", "access_token", token, "content", "页" + i, "imgfilesurl", "[]");
		}
		post("dynamic/add_praise", "access_token", token, "dynamicId", oldest);
		Activity home = AppHost.logIn("13900000402");
		ViewGroup square = home.findViewById(R.id.square_listView);
		assertTrue(AppHost.waitFor(() -> texts(square).contains("页31"), 10));
		// Exact list matching: the first page holds the newest entries but not the one numbered 1.
		assertFalse(texts(square).contains("页1"));
		// Scrolling by the first child's full height reaches the bottom, which makes the square
		// load its next page up to the oldest dynamic.
		square.scrollTo(0, square.getChildAt(0).getHeight());
		assertTrue(AppHost.waitFor(() -> texts(square).contains("页0"), 10));

		// Published after the load, so it can only appear through the pull-to-refresh below.
		post("dynamic/pub_dynamic", "access_token", token, "content", "页32", "imgfilesurl", "[]");
		square.scrollTo(0, 0);
		// A drag from y=10 down to y=300 at the top of the list, 290 pixels, is the pull gesture
		// that starts a refresh.
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		square.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
		square.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 300, 0));
		assertTrue(AppHost.waitFor(() -> texts(square).contains("页32"), 10));

		// The first entry of the backend's type 2 listing is read directly, so the filter check
		// compares against the server's order rather than a fixed text.
		String hottest = post("dynamic/get_dynamic_square", "type", "2").getJSONArray("list").getJSONObject(0).getString("content");
		// Tapping the square tab while it is already shown opens the filter popup rather than
		// switching tabs.
		home.findViewById(R.id.txt_tab_square).performClick();
		ListView filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.square_popupwindow_listview);
		// Idling lets the popup's list lay out its rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最热", texts(filters).get(1));
		filters.performItemClick(filters.getChildAt(1), 1, 1);
		// Index 0 of the square's texts is not a dynamic, so the filtered list's first dynamic
		// shows at index 1.
		assertTrue(AppHost.waitFor(() -> texts(square).size() > 1 && texts(square).get(1).equals(hottest), 10));
	}

	/**
	 * Takes the network away between submitting the login and opening home, so home's first square
	 * load fails.
	 */
	@Test
	public void anOfflineSquareOffersARetry() throws Exception {
		String token = AppHost.signUp("13900000406", "离线");
		post("dynamic/pub_dynamic", "access_token", token, "content", "离线后的点滴", "imgfilesurl", "[]");
		Activity login = AppHost.submitLogin("13900000406");
		ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network info is kept so it can be restored before the retry.
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		// home is opened only after the network is cleared, so its very first request sees no
		// connection.
		Activity home = AppHost.next(login);
		View square = home.findViewById(R.id.square_listView);
		View failed = home.findViewById(R.id.square_load_failed);
		assertTrue(AppHost.waitFor(() -> texts(failed).contains("加载失败，点击重试"), 10));
		shadowOf(network).setActiveNetworkInfo(connected);
		// The retry is tapped after connectivity is restored, so the reload succeeds and fills the
		// square.
		failed.findViewById(R.id.txt_load_failed).performClick();
		assertTrue(AppHost.waitFor(() -> texts(square).contains("离线后的点滴"), 10));
	}

	@Test
	public void aTapOnADynamicWhileLoggedOutAsksForALogin() throws Exception {
		String token = AppHost.signUp("13900000407", "未登录");
		post("dynamic/pub_dynamic", "access_token", token, "content", "谁都能看", "imgfilesurl", "[]");
		// HomeActivity is built without logging in, so the square is shown to a logged-out user.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View square = home.findViewById(R.id.square_listView);
		assertTrue(AppHost.waitFor(() -> texts(square).contains("谁都能看"), 10));
		firstRow(square).performClick();
		// Idling lets the login prompt dialog show before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录").performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void friendsDynamicsFillAndOpenAtTheComments() throws Exception {
		AppHost.signUp("13900000403", "好友甲");
		String friendToken = AppHost.signUp("13900000404", "好友乙");
		post("dynamic/pub_dynamic", "access_token", friendToken, "content", "好友的点滴", "imgfilesurl", "[]");
		// Writes the friendship straight into backend state, making the second account a friend of
		// the first, because the test has no call for it.
		backend.state.friends.computeIfAbsent(backend.state.accountByPhone("13900000403").uid, uid -> new LinkedHashSet<Long>())
				.add(backend.state.accountByPhone("13900000404").uid);
		Activity home = AppHost.logIn("13900000403");
		home.findViewById(R.id.txt_tab_friend).performClick();
		View list = home.findViewById(R.id.friend_dynamic_list_view);
		assertTrue(AppHost.waitFor(() -> texts(list).contains("好友的点滴"), 10));
		list.findViewById(R.id.item_dynamic_txt_comment).performClick();
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		// Masking keeps the low 16 bits, dropping the fragment index that the support library
		// packs into the upper bits when a fragment starts an activity for a result.
		assertEquals(105, request.requestCode & 0xffff);
		// The comment tap opens details with the comment flag set, unlike a plain row tap.
		assertTrue(request.intent.getBooleanExtra("comment", false));
	}

	@Test
	public void indexPicksTheTabAlsoThroughANewIntent() throws Exception {
		// Index 2 selects the message tab at start. A later new intent with index 1 must switch to
		// the information tab without recreating the activity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("index", 2);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		HomeActivity home = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("消息", home.getActionBar().getTitle().toString());
		assertTrue(home.findViewById(R.id.layout_tab_message).isSelected());
		// newIntent delivers the intent to the live activity, checking onNewIntent rather than
		// onCreate.
		controller.newIntent(new Intent(home, HomeActivity.class).putExtra("index", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("情报", home.getActionBar().getTitle().toString());
		home.findViewById(R.id.layout_tab_dynamic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("动态", home.getActionBar().getTitle().toString());
		assertTrue(home.findViewById(R.id.square_listView).isShown());
	}

	@Test
	public void anAdvertOpensItsPage() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.layout_tab_information).performClick();
		ListView found = home.findViewById(R.id.found_layout_listview);
		// The list counts its header views, so a count of headers plus 2 means both adverts have
		// loaded.
		assertTrue(AppHost.waitFor(() -> found.getCount() == found.getHeaderViewsCount() + 2, 10));
		AppHost.tap(found, "周末双倍经验");
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The tapped advert is the backend's second advert, and its url must reach WebActivity
		// unchanged.
		assertEquals(backend.state.adverts.get(1).getString("url"), web.getStringExtra("key_url"));
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Two seconds pass, so the first press's exit window has closed and the next press starts
		// a new one rather than leaving.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		home.onBackPressed();
		// Here the press only showed the toast again; the third press, inside the new window,
		// finishes.
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	/**
	 * The user's own dynamic appears among friends' dynamics; tapping its head opens MeActivity
	 * rather than another user's profile.
	 */
	@Test
	public void ownHeadOpensTheOwnProfile() throws Exception {
		String token = AppHost.signUp("13900000405", "自己");
		post("dynamic/pub_dynamic", "access_token", token, "content", "我的点滴", "imgfilesurl", "[]");
		Activity home = AppHost.logIn("13900000405");
		home.findViewById(R.id.txt_tab_friend).performClick();
		View list = home.findViewById(R.id.friend_dynamic_list_view);
		assertTrue(AppHost.waitFor(() -> texts(list).contains("我的点滴"), 10));
		list.findViewById(R.id.item_dynamic_head_icon).performClick();
		Activity me = AppHost.next(home);
		assertTrue(me instanceof MeActivity);
		assertTrue(AppHost.waitFor(() -> texts(me.getWindow().getDecorView()).contains("自己"), 10));
		me.findViewById(R.id.btn_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the own profile's more menu offers logging out, which tells MeActivity opened for
		// the current user.
		assertTrue(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("退出登录"));
	}
}
