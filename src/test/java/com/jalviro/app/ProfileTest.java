/*
 * Exercises the own profile editor, another user's profile page, the me tab's more menu and the
 * hall chat against the backend AppHost runs. Each test checks both the screens and the backend's
 * State accounts. Setup resets that backend and runs the config fetch on its own thread, joined
 * before any test starts. Small helpers idle the main looper, wait for a toast, tap dialog texts,
 * and open the me tab or its popup menu. The chat test uses ChatTest's registration and login,
 * plus a ChatTest.Peer logged in as a second user, whose pushed frames nextMessage reads.
 */
package com.jalviro.app;

import static com.jalviro.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.SocketTimeoutException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import com.jalviro.app.activity.EditActivity;
import com.jalviro.app.activity.EditMessageActivity;
import com.jalviro.app.activity.HallChatActivity;
import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.RelatedActivity;
import com.jalviro.app.activity.UserInfoActivity;
import com.jalviro.app.activity.WebActivity;
import com.jalviro.app.utils.ApiRequest;

import standin.State;

/** The own profile, other users' profiles, the me tab's menu and the hall chat. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() throws Exception {
		AppHost.backend();
		AppHost.reset();
		// WelcomeActivity has loaded the config before the app's screens open
		Thread config = new Thread(() -> ApiRequest.fetchConfig(RuntimeEnvironment.getApplication()));
		config.start();
		config.join();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The wait's result is ignored; the following assertEquals then fails with the latest toast's
	 * text, not a bare false.
	 */
	private static void toast(String text) throws Exception {
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Taps the shown text in the dialog on top. */
	private static void dialogTap(String text) {
		FriendsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		idle();
	}

	/** Logs in (signed in already today) and opens the me tab of the home screen. */
	private static HomeActivity meTab(String phone) throws Exception {
		GameZoneTest.setLastSignIn(ShadowSystem.currentTimeMillis());
		HomeActivity home = (HomeActivity) AppHost.logIn(phone);
		home.findViewById(R.id.layout_tab_me).performClick();
		idle();
		return home;
	}

	/** Opens the me tab's more menu and taps the item at the position. */
	private static void menuItem(HomeActivity home, int position) {
		// The more menu is a popup window rather than a dialog, so its list is found through
		// Robolectric's latest popup; performItemClick needs a child view, which is built from the
		// adapter for that position.
		shadowOf(home).clickMenuItem(R.id.btn_more);
		ListView menu = FriendsTest.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		idle();
	}

	@Test
	public void profileIsEditedFromTheMeTab() throws Exception {
		AppHost.signUp("13900000701", "资料甲");
		// account is the backend's own State object, so later assertions read what the server
		// stored.
		State.Account account = AppHost.backend().state.accountByPhone("13900000701");
		HomeActivity home = meTab("13900000701");
		home.findViewById(R.id.layout_message).performClick();
		Activity editor = AppHost.next(home);
		assertTrue(editor instanceof EditMessageActivity);
		assertEquals("资料甲", ((TextView) editor.findViewById(R.id.txt_edit_name)).getText().toString());
		assertEquals("男", ((TextView) editor.findViewById(R.id.txt_edit_sex)).getText().toString());
		// Saving at once is refused with a toast, before any field has been changed.
		shadowOf(editor).clickMenuItem(R.id.btn_save);
		toast("请先完善个人资料");

		editor.findViewById(R.id.layout_servername_edit).performClick();
		idle();
		ListView servers = FriendsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Item 2 of the server list is picked and confirmed; the backend then holds server code
		// "3" and the editor shows the matching name.
		shadowOf(servers).performItemClick(2);
		dialogTap("确定");
		toast("保存服务器成功!");
		assertEquals("3", account.serverCode);
		assertEquals("网通一区", ((TextView) editor.findViewById(R.id.txt_server_name)).getText().toString());

		editor.findViewById(R.id.layout_edit_sign).performClick();
		// The intent is peeked before AppHost.next consumes it, so the editor can later receive
		// the result under that same intent.
		Intent signIntent = shadowOf(editor).peekNextStartedActivityForResult().intent;
		Activity sign = AppHost.next(editor);
		assertTrue(sign instanceof EditActivity);
		assertEquals("修改签名", sign.getActionBar().getTitle().toString());
		((TextView) sign.findViewById(R.id.edittext_inputValue)).setText("枪法  如神");
		shadowOf(sign).clickMenuItem(R.id.btn_save);
		// the server answers before the main thread runs again
		Thread.sleep(500);
		assertTrue(AppHost.waitFor(sign::isFinishing, 10));
		toast("保存成功!");
		// The two spaces typed come back as one, so inner whitespace is collapsed before saving.
		assertEquals("枪法 如神", account.signature);
		shadowOf(editor).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
		assertEquals("枪法 如神", ((TextView) editor.findViewById(R.id.txt_edit_sign)).getText().toString());

		editor.findViewById(R.id.layout_edit_sex).performClick();
		idle();
		ListView sexes = FriendsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Sex item 1 is stored as gender 1; saving finishes the editor and leaves the nickname and
		// signature as they were.
		shadowOf(sexes).performItemClick(1);
		idle();
		shadowOf(editor).clickMenuItem(R.id.btn_save);
		assertTrue(AppHost.waitFor(editor::isFinishing, 10));
		assertEquals(1, account.gender);
		assertEquals("资料甲", account.nickName);
		assertEquals("枪法 如神", account.signature);
	}

	@Test
	public void anotherUserIsViewedPraisedOnceAndReported() throws Exception {
		// register returns each new user's id; the signature is set directly on the backend before
		// the page loads.
		long fan = ChatTest.register("13900000711", "点赞甲");
		long star = ChatTest.register("13900000712", "被赞乙");
		State.Account account = AppHost.backend().state.account(star);
		account.signature = "只打狙";
		ChatTest.login("13900000711");
		UserInfoActivity info = ChatTest.open(UserInfoActivity.class, "key_uid", star);
		TextView praises = info.findViewById(R.id.txt_praise_userinfo_num);
		assertTrue(AppHost.waitFor(() -> "被赞乙".equals(String.valueOf(info.getActionBar().getTitle())), 10));
		// The page is checked only after its loading text is gone, so the fields hold the
		// account's data.
		assertTrue(AppHost.waitFor(() -> !texts(info.getWindow().getDecorView()).contains("正在加载…"), 10));
		assertEquals("只打狙", ((TextView) info.findViewById(R.id.txt_usersign)).getText().toString());
		assertEquals(String.valueOf(star), ((TextView) info.findViewById(R.id.txt_userid)).getText().toString());
		assertEquals("0", praises.getText().toString());
		View praise = info.findViewById(R.id.layout_userinfo_praise);
		praise.performClick();
		// The first praise raises the count to 1 and records fan as a praiser; the second is
		// refused with a toast, leaving both the count and the map size at 1.
		assertTrue(AppHost.waitFor(() -> "1".equals(praises.getText().toString()), 10));
		assertTrue(account.praisers.containsKey(fan));
		praise.performClick();
		toast("已经赞过了");
		assertEquals("1", praises.getText().toString());
		assertEquals(1, account.praisers.size());

		FriendsTest.menuAction(info, "举报");
		toast("举报成功!");
		// A report raises the account's accused count from 0 to 1.
		assertEquals(1, account.accused);
	}

	@Test
	public void theMeMenuClearsTheCacheAndChecksForAnUpdate() throws Exception {
		AppHost.signUp("13900000721", "设置甲");
		HomeActivity home = meTab("13900000721");
		File temp = new File(AppConfig.Paths.TEMP_PNG);
		File old = new File(AppConfig.Paths.DATA_CACHE_DIR, "old");
		File fresh = new File(AppConfig.Paths.DATA_CACHE_DIR, "fresh");
		for (File file : new File[] {temp, old, fresh}) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		// 31 * 86400000 ms is 31 days. Clearing removes the temp PNG and this backdated file but
		// keeps the fresh one, so cache files are dropped by age.
		old.setLastModified(System.currentTimeMillis() - 31 * 86400000L);
		// Menu item 3 clears the cache after the confirm dialog; item 2 opens the about screen.
		menuItem(home, 3);
		dialogTap("确定");
		toast("缓存已清除");
		assertFalse(temp.exists());
		assertFalse(old.exists());
		assertTrue(fresh.exists());

		menuItem(home, 2);
		Activity about = AppHost.next(home);
		assertTrue(about instanceof RelatedActivity);
		about.findViewById(R.id.txt_check_new_version).performClick();
		toast("已经是最新版本");
		// Already on the latest version, only a toast is shown and no update dialog stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		about.findViewById(R.id.txt_serve_protocol).performClick();
		Activity terms = AppHost.next(about);
		assertTrue(terms instanceof WebActivity);
		assertEquals("服务协议", terms.getActionBar().getTitle().toString());
	}

	/** The content of the next chat message pushed to the peer, or null if none comes within the seconds. */
	private static String nextMessage(ChatTest.Peer peer, int seconds) throws Exception {
		// The timeout bounds each read, not the whole loop, so a steady stream of other frames can
		// keep it waiting longer; frames that are not message pushes are skipped.
		peer.socket.setSoTimeout(seconds * 1000);
		try {
			while (true) {
				JSONObject frame = new JSONObject(peer.in.readLine());
				if ("message".equals(frame.optString("push"))) {
					return frame.getJSONObject("data").optString("content");
				}
			}
		} catch (SocketTimeoutException e) {
			return null;
		}
	}

	@Test
	public void hallChatSendsTextButNotTwiceWithinTwoSeconds() throws Exception {
		ChatTest.register("13900000731", "大厅甲");
		ChatTest.register("13900000732", "大厅乙");
		HomeActivity home = ChatTest.login("13900000731");
		home.findViewById(R.id.layout_tab_information).performClick();
		idle();
		ListView found = home.findViewById(R.id.found_layout_listview);
		found.performItemClick(found.getChildAt(1), 1, 1);
		Intent[] next = new Intent[1];
		// The started intent is kept in a one-slot array because the lambda cannot assign a local
		// variable.
		assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null, 10));
		assertEquals(1, next[0].getLongExtra("grp_id", 0));
		try (ChatTest.Peer peer = new ChatTest.Peer("13900000732")) {
			// The peer joins group 1 before the hall opens, so it receives the hall's messages.
			peer.call("joinGroup", new JSONObject().put("groupId", 1));
			Activity hall = AppHost.launch(next[0]);
			assertTrue(hall instanceof HallChatActivity);
			// A condition that never holds, so the wait serves only as a one-second pause before
			// typing.
			AppHost.waitFor(() -> false, 1);
			TextView input = hall.findViewById(R.id.edit_content);
			input.setText("大家好");
			hall.findViewById(R.id.txt_send).performClick();
			assertEquals("大家好", nextMessage(peer, 5));
			input.setText("第二句");
			hall.findViewById(R.id.txt_send).performClick();
			// A second send within two seconds is refused with a toast and the text stays in the
			// input; after 2.5 s a third send goes through.
			toast("发言太频繁，请稍后再试");
			assertEquals("第二句", input.getText().toString());
			Thread.sleep(2500);
			input.setText("第三句");
			hall.findViewById(R.id.txt_send).performClick();
			assertEquals("第三句", nextMessage(peer, 5));
		}
	}

	@Test
	public void profileEditsAskBeforeLeavingUnsavedAndRefuseBadNames() throws Exception {
		AppHost.signUp("13900000741", "改名甲");
		AppHost.signUp("13900000742", "占名乙");
		State.Account account = AppHost.backend().state.accountByPhone("13900000741");
		account.serverName = "电信一区";
		GameZoneTest.setLastSignIn(ShadowSystem.currentTimeMillis());
		AppHost.logIn("13900000741");
		Intent me = new Intent(RuntimeEnvironment.getApplication(), EditMessageActivity.class).putExtra("first", false);
		Activity editor = AppHost.launch(me);
		editor.findViewById(R.id.layout_edit_sex).performClick();
		idle();
		shadowOf(FriendsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(1);
		// Back after an unsaved change shows a dialog; confirming it saves, so gender 1 reaches
		// the backend before the editor finishes.
		editor.onBackPressed();
		idle();
		dialogTap("是");
		assertTrue(AppHost.waitFor(editor::isFinishing, 10));
		assertEquals(1, account.gender);

		Activity again = AppHost.launch(me);
		again.findViewById(R.id.layout_edit_name).performClick();
		Intent nameIntent = shadowOf(again).peekNextStartedActivityForResult().intent;
		Activity name = AppHost.next(again);
		TextView input = name.findViewById(R.id.edittext_inputValue);
		// A blank name is refused. The colon is dropped as it is typed. The cleaned name belongs
		// to the other account, so the backend refuses it with a dialog, the nickname stays
		// unchanged and the editor stays open.
		input.setText(" ");
		shadowOf(name).clickMenuItem(R.id.btn_save);
		toast("请输入内容");
		input.setText("占名:乙");
		assertEquals("占名乙", input.getText().toString());
		shadowOf(name).clickMenuItem(R.id.btn_save);
		shadowOf(again).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		shadowOf(again).clickMenuItem(R.id.btn_save);
		assertTrue(AppHost.waitFor(() -> FriendsTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "昵称已被使用") != null, 10));
		assertEquals("改名甲", account.nickName);
		assertFalse(again.isFinishing());

		// the me tab's signature editor: leaving unsaved asks first; no leaves it unsaved
		Activity sign = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
				.putExtra("title", "修改签名").putExtra("max_ems", 50).putExtra("input_type", 1).putExtra("input_value", ""));
		((TextView) sign.findViewById(R.id.edittext_inputValue)).setText("不存了");
		sign.onBackPressed();
		idle();
		assertTrue(FriendsTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "签名还没有保存，确定离开吗？") != null);
		// Declining leaves without saving, so the backend's signature stays empty.
		dialogTap("否");
		assertTrue(sign.isFinishing());
		assertEquals("", account.signature);
	}

	@Test
	public void aSignaturePastedWithTrailingLineBreaksKeepsItsText() throws Exception {
		Activity sign = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
				.putExtra("title", "修改签名").putExtra("max_ems", 50).putExtra("input_type", 1).putExtra("input_value", ""));
		TextView input = sign.findViewById(R.id.edittext_inputValue);
		input.setText("一枪一个\n\n");
		// Trailing line breaks are stripped as the text is set, and the words before them remain.
		assertEquals("一枪一个", input.getText().toString());
	}
}
