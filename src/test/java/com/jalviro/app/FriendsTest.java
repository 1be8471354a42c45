/*
 * Robolectric tests of the friends features: the lettered friend list, its side bar and search,
 * user search, live changes in who follows whom, finding nearby users, and unfollowing and
 * blacklisting from a profile. Each test clears the app with AppHost.reset, registers accounts
 * through ChatTest.register, and seeds the backend's State directly where the app has no shortcut.
 * It then drives real activities and polls the views with AppHost.waitFor until they match. The
 * static helpers below find views by text or type, click them, simulate side-bar touches and GPS
 * fixes, and read every row of a ListView; GameZoneTest reuses rows.
 */
package com.jalviro.app;

import static com.jalviro.app.ChatTest.login;
import static com.jalviro.app.ChatTest.register;
import static com.jalviro.app.ChatTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jalviro.app.activity.FoundFriendActivity;
import com.jalviro.app.activity.FriendsListActivity;
import com.jalviro.app.activity.UserChatActivity;
import com.jalviro.app.activity.UserInfoActivity;

import standin.State;

/** Friends, nearby users, follow, unfollow and blacklist. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Before
	public void setUp() {
		// Runs before every test so that no login, activity or toast from an earlier test is
		// visible to the next one.
		AppHost.reset();
	}

	@Test
	public void friendsAreIndexedByFirstLetterAndSearched() throws Exception {
		// The friendships are written straight into the backend, so the list has to load them from
		// there and not from anything done in the UI.
		long me = register("13700000201", "林中鹿");
		String[] names = {"周游四方", "白雪松", "Annie乐", "9号球"};
		for (int i = 0; i < names.length; i++) {
			befriend(me, register("1370000021" + i, names[i]));
		}
		login("13700000201");
		FriendsListActivity friends = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.friend_listView);
		assertTrue(AppHost.waitFor(() -> rows(list).contains("9号球"), 10));
		// Each row yields its name and then its section letter, and a name that starts with a
		// digit sorts last under "#". The helper account heads the list and carries no letter.
		assertEquals("[玩家社区小助手, Annie乐, A, 白雪松, B, 周游四方, Z, 9号球, #]", rows(list).toString());
		View sideBar = friends.findViewById(R.id.friend_sidBar);
		touch(sideBar, "Z");
		// The condition never holds, so this waits out the whole timeout and lets the side bar's
		// posted work run before the letter overlay is read.
		AppHost.waitFor(() -> false, 1);
		assertEquals("Z", ((TextView) friends.findViewById(R.id.dialog)).getText().toString());
		assertTrue(texts(list.getSelectedView()).containsAll(Arrays.asList("周游四方", "Z")));
		touch(sideBar, "#");
		AppHost.waitFor(() -> false, 1);
		assertTrue(texts(list.getSelectedView()).containsAll(Arrays.asList("9号球", "#")));
		// The arrow entry scrolls back to the top, which puts the helper row in view for clickRow.
		touch(sideBar, "↑");
		AppHost.waitFor(() -> false, 1);
		ChatTest.clickRow(list, "玩家社区小助手");
		assertEquals(UserChatActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());

		friends.findViewById(R.id.layout_search).performClick();
		Intent[] next = new Intent[1];
		// The started intent is captured through a one-element array because a lambda can only
		// assign to an effectively final local through a container.
		assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(friends).getNextStartedActivity()) != null, 5));
		Activity search = AppHost.launch(next[0]);
		SearchView query = find(search.getWindow().getDecorView(), SearchView.class);
		query.setQuery("雪", false);
		View found = search.findViewById(R.id.listView_friend);
		assertTrue(AppHost.waitFor(() -> texts(found).contains("白雪松"), 10));
		assertFalse(texts(found).contains("周游四方"));
		query.setQuery("无此人", false);
		// A query with no match must show the tip image and hide the result list, not just empty
		// the list.
		assertTrue(AppHost.waitFor(() -> search.findViewById(R.id.img_tip).isShown() && !found.isShown(), 10));
	}

	@Test
	public void aUserSearchThatFindsNobodyLeavesNoRows() throws Exception {
		register("13700000231", "搜我甲");
		register("13700000232", "搜我乙");
		register("13700000233", "来搜的");
		login("13700000233");
		FriendsListActivity friends = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
		// The add button opens user search rather than friend search, and that screen asks the
		// backend for accounts by nickname.
		shadowOf(friends).clickMenuItem(R.id.btn_add);
		Activity search = AppHost.next(friends);
		ListView found = (ListView) search.findViewById(R.id.listView_friend);
		AppHost.type(search, R.id.edit_search, "搜我");
		search.findViewById(R.id.txt_search).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.texts(found).containsAll(Arrays.asList("搜我甲", "搜我乙")), 10));
		AppHost.type(search, R.id.edit_search, "无此人");
		search.findViewById(R.id.txt_search).performClick();
		assertTrue(AppHost.waitFor(() -> search.findViewById(R.id.img_normal).isShown(), 10));
		// This pause lets any late redraw happen before the check that no result rows from the
		// first search remain.
		AppHost.waitFor(() -> false, 1);
		assertEquals(0, found.getChildCount());
	}

	@Test
	public void friendListFollowsRelationChangesLive() throws Exception {
		long me = register("13700000221", "江心月");
		long old = register("13700000222", "山间雾");
		long fresh = register("13700000223", "海上帆");
		befriend(me, old);
		// Only one direction is written here, so the friendship is not yet mutual. The peer's
		// addFriend call below completes it, and the open list has to pick that up without being
		// reopened.
		synchronized (AppHost.backend().state) {
			AppHost.backend().state.friends.computeIfAbsent(me, uid -> new LinkedHashSet<Long>()).add(fresh);
		}
		login("13700000221");
		FriendsListActivity friends = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.friend_listView);
		assertTrue(AppHost.waitFor(() -> rows(list).contains("山间雾"), 10));
		// The Peer is a second, separate client logged in as the other user; try-with-resources
		// closes it even when an assertion fails.
		try (ChatTest.Peer peer = new ChatTest.Peer("13700000223")) {
			assertTrue(peer.call("addFriend", new org.json.JSONObject().put("uid", me)).optBoolean("ok"));
			assertTrue(AppHost.waitFor(() -> rows(list).contains("海上帆"), 10));
		}
		try (ChatTest.Peer peer = new ChatTest.Peer("13700000222")) {
			assertTrue(peer.call("deleteFriend", new org.json.JSONObject().put("uid", me)).optBoolean("ok"));
			assertTrue(AppHost.waitFor(() -> !rows(list).contains("山间雾"), 10));
		}
	}

	@Test
	public void nearbyUserIsLocatedAndFollowed() throws Exception {
		long me = register("13700000301", "望江楼");
		long near = register("13700000302", "邻家阿杰");
		// The nearby entry is 0.01 degrees of longitude from here at the same latitude, and the
		// row is expected to show that gap as a distance in metres.
		locate(near, 91.48, 31.23); // a place of its own: other tests leave users located elsewhere
		login("13700000301");
		Activity found = Robolectric.buildActivity(FoundFriendActivity.class).setup().get();
		// This gives the screen time to register for location updates; a fix simulated before it
		// listens would not be delivered.
		AppHost.waitFor(() -> false, 1);
		simulateLocation(found, 91.47, 31.23);
		ListView list = (ListView) found.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(list).contains("邻家阿杰"), 10));
		assertTrue(texts(list).contains("951米"));
		View add = list.findViewById(R.id.layout_friend_item_txt_add);
		add.performClick();
		// The add button hiding is the sign that the request finished, and only then is the
		// backend checked for the new follow.
		assertTrue(AppHost.waitFor(() -> add.getVisibility() == View.GONE, 10));
		assertTrue(AppHost.backend().state.friendsOf(me).contains(near));
		assertTrue(AppHost.waitFor(() -> "添加好友成功!".equals(ShadowToast.getTextOfLatestToast()), 2));
	}

	@Test
	public void nearbyTriesAgainAfterAFailedFixAndFiltersByGender() throws Exception {
		register("13700000311", "守望者");
		locate(register("13700000312", "隔壁老宋"), 116.40, 39.90);
		long fang = register("13700000313", "楼上小芳");
		locate(fang, 116.41, 39.90);
		// The gender is set on one account only, so the gender filter later has something to tell
		// the two neighbours apart by.
		AppHost.backend().state.account(fang).gender = 1;
		login("13700000311");
		Activity found = Robolectric.buildActivity(FoundFriendActivity.class).setup().get();
		AppHost.waitFor(() -> false, 1);
		// This advances the main looper's clock by 21 seconds without a fix, which is long enough
		// for the screen to give up and show the retry text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		View failed = findText(found.getWindow().getDecorView(), "定位失败，点击重试");
		assertTrue(failed != null && failed.isShown());
		failed.performClick();
		simulateLocation(found, 116.40, 39.91);
		ListView list = (ListView) found.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(list).containsAll(Arrays.asList("隔壁老宋", "楼上小芳")), 10));

		shadowOf(found).clickMenuItem(R.id.btn_more);
		// The gender choices appear in a popup window and not in the activity, so the popup is
		// taken from the application shadow.
		ListView sexes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.square_popupwindow_listview);
		assertTrue(AppHost.waitFor(() -> sexes.getChildCount() == 3, 2));
		ChatTest.clickRow(sexes, "女");
		AppHost.waitFor(() -> false, 1);
		// Picking a gender runs a new search, and that search needs a fresh fix before the list
		// reloads.
		simulateLocation(found, 116.40, 39.91);
		ListView shown = (ListView) found.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(shown).contains("楼上小芳") && !texts(shown).contains("隔壁老宋"), 10));
	}

	@Test
	public void unfollowAndBlacklistFromProfileThenMessageIsRefused() throws Exception {
		long me = register("13700000401", "青石板");
		long other = register("13700000402", "红枫叶");
		befriend(me, other);
		// The other user is the one who acts here. The removal and the blacklist both belong to
		// that user and are aimed at me.
		login("13700000402");
		UserInfoActivity info = ChatTest.open(UserInfoActivity.class, "key_uid", me);
		menuAction(info, "删除好友");
		assertTrue(AppHost.waitFor(() -> "删除好友成功!".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertFalse(AppHost.backend().state.friendsOf(other).contains(me));
		menuAction(info, "加入黑名单");
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
		assertTrue(AppHost.waitFor(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()), 10));
		// Clears the session so the next login starts as a different user with no screens left
		// from the first.
		AppHost.reset();

		login("13700000401");
		UserChatActivity chat = ChatTest.open(UserChatActivity.class, "user_id", other);
		ChatTest.send(chat, "在吗？");
		// The refusal appears as text in the chat, and the message bubble is marked as failed.
		assertTrue(AppHost.waitFor(() -> ChatTest.chatTexts(chat).contains("你在对方的黑名单中，无法发送消息"), 10));
		assertTrue(ChatTest.failed(chat));
	}

	@Test
	public void ownBlacklistRefusesAMessageUntilLiftedThenItIsResent() throws Exception {
		long me = register("13700000411", "石榴花");
		long other = register("13700000412", "竹林风");
		befriend(me, other);
		login("13700000411");
		UserInfoActivity info = ChatTest.open(UserInfoActivity.class, "key_uid", other);
		menuAction(info, "加入黑名单");
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
		assertTrue(AppHost.waitFor(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()), 10));
		// The chat is opened from the profile so that the profile stays underneath and its menu
		// can lift the block later.
		info.findViewById(R.id.layout_send_message).performClick();
		UserChatActivity chat = (UserChatActivity) AppHost.next(info);
		ChatTest.send(chat, "借我个号");
		assertTrue(AppHost.waitFor(() -> ChatTest.chatTexts(chat).contains("对方在你的黑名单中，无法发送消息"), 10));

		menuAction(info, "移出黑名单");
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
		assertTrue(AppHost.waitFor(() -> "已移出黑名单".equals(ShadowToast.getTextOfLatestToast()), 10));
		// Tapping the failed bubble asks whether to resend, and confirming that sends the same
		// message again now that the block is lifted.
		ChatTest.clickRow((ListView) chat.findViewById(R.id.custom_list_view), "借我个号");
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertTrue(AppHost.waitFor(() -> ChatTest.sent(chat), 10));
	}

	/** Opens the profile's more menu and taps the item. */
	static void menuAction(UserInfoActivity info, String item) throws Exception {
		// The more button comes from the options menu, which may be built after the activity
		// starts, so the test waits for it before clicking.
		assertTrue(AppHost.waitFor(() -> info.findViewById(R.id.btn_more) != null, 10));
		shadowOf(info).clickMenuItem(R.id.btn_more);
		// The menu items sit in a popup window, so they are searched in the latest popup's content
		// and not in the activity's views.
		clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
	}

	/** Clicks the view that shows the text, or its nearest clickable parent. */
	static void clickText(View root, String text) {
		// The text must be present and must sit under some view with a click listener, or the
		// upward walk ends in an exception.
		View view = findText(root, text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	static View findText(View view, String text) {
		// Searches depth-first in child order and returns the first TextView whose whole text
		// equals the string, or null when none matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Where the user was last seen, written straight into the backend's state. */
	static void locate(long uid, double lon, double lat) throws Exception {
		// No lock is taken here, unlike befriend; only the account's two coordinate fields are
		// changed.
		State.Account account = AppHost.backend().state.account(uid);
		account.lon = lon;
		account.lat = lat;
	}

	static void simulateLocation(Activity activity, double lon, double lat) {
		// The fix is a GPS fix, so it reaches only listeners that asked the LocationManager for
		// that provider.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(lon);
		here.setLatitude(lat);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/** Both follow each other, written straight into the backend's state. */
	static void befriend(long one, long other) throws Exception {
		// Both directions are added while holding the state's monitor, so nothing that locks the
		// same State sees a one-way half of the pair. The set is created on first use, and adding
		// an existing friend again changes nothing.
		State state = AppHost.backend().state;
		synchronized (state) {
			state.friends.computeIfAbsent(one, uid -> new LinkedHashSet<Long>()).add(other);
			state.friends.computeIfAbsent(other, uid -> new LinkedHashSet<Long>()).add(one);
		}
	}

	/** The texts of all the rows the list knows of (its count changes when it is told of a change), as they show when scrolled to. */
	static List<String> rows(ListView list) {
		// Each view is built fresh from the adapter with no view to recycle, so rows that are
		// scrolled off screen are counted too. getCount follows the adapter's reported size and
		// ignores what is laid out.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			texts.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	/** A finger put on the side bar at the letter. */
	static void touch(View sideBar, String letter) {
		// The letter's index in the bar's own table gives its slot. A letter that is not in the
		// table gives -1 and a touch above the bar.
		int index = Arrays.asList(com.jalviro.qmqzzs.widget.sortview.SideBar.LETTERS).indexOf(letter);
		// Touches the middle of the letter's slot. For example, a bar 270 pixels tall with 27
		// letters has 10-pixel slots, so index 2 gives y = 2.5 × 10 = 25.
		float y = (index + 0.5f) * sideBar.getHeight() / com.jalviro.qmqzzs.widget.sortview.SideBar.LETTERS.length;
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent, which is enough to select the letter; no up event follows.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, y, 0));
	}

	static <T> T find(View view, Class<T> type) {
		// Searches depth-first and returns the first view, the root included, that is an instance
		// of the type, or null when there is none.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
