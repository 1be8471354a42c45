/*
 * Drives chat and friend features through the app's real screens, with accounts made over the
 * backend's HTTP API and logged in one at a time through the login screen. Because the session and
 * the chat connection are static, each switch of account goes through AppHost.reset. Peer opens
 * its own socket to the chat server as a second device, so messages can arrive live while the app
 * is open. It writes one JSON frame per line and matches each answer by its id. The static helpers
 * at the end are also called from the other social tests.
 */
package com.jalviro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.activity.UserChatActivity;
import com.jalviro.app.activity.UserInfoActivity;
import com.jalviro.qmqzzs.widget.CustomListView;

/** Chat between two accounts of the stand-in, each logged in in turn through the app's login screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() {
		// No backend call is needed here: register reaches AppHost.post, which starts the backend
		// on first use.
		AppHost.reset();
	}

	@Test
	public void textReachesTheOtherUsersConversationListAndChat() throws Exception {
		long ming = register("13700000101", "阿明");
		long bai = register("13700000102", "小白");
		login("13700000101");
		// Following from the first account is what puts a follow notice into the second account's
		// message tab.
		follow(bai);
		// Drops the first account's session and chat connection, so the next login is the second
		// account's alone.
		AppHost.reset();
		HomeActivity baiHome = login("13700000102");
		baiHome.findViewById(R.id.layout_tab_message).performClick();
		ListView baiList = (ListView) baiHome.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(baiList).contains("关注通知"), 10));
		clickRow(baiList, "关注通知");
		Activity invites = AppHost.next(baiHome);
		assertTrue(AppHost.waitFor(() -> FriendsTest.findText(invites.getWindow().getDecorView(), "加好友") != null, 10));
		// the stored invite that a second invite screen loads joins its list on the UI thread
		assertTrue(AppHost.listInStepAfterLoader(invites.getIntent(), "inviteThread", R.id.custom_list_view));
		FriendsTest.clickText(invites.getWindow().getDecorView(), "加好友");
		assertTrue(AppHost.waitFor(() -> FriendsTest.findText(invites.getWindow().getDecorView(), "已关注") != null, 10));
		// The friendship is checked in the backend's own state, not only in what the screen shows.
		assertTrue(AppHost.backend().state.friendsOf(bai).contains(ming));
		// The profile is opened from the second account's side, and its send-message button leads
		// to the chat screen.
		Activity info = open(UserInfoActivity.class, "key_uid", ming);
		info.findViewById(R.id.layout_send_message).performClick();
		UserChatActivity chat = (UserChatActivity) AppHost.next(info);
		send(chat, "晚上一起开黑");
		// Waits until at least one own row is shown and none of them still shows a spinner or a
		// resend icon.
		assertTrue(AppHost.waitFor(() -> sent(chat), 10));
		AppHost.reset();

		HomeActivity home = login("13700000101");
		home.findViewById(R.id.layout_tab_message).performClick();
		ListView list = (ListView) home.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(list).contains("晚上一起开黑"), 10));
		TextView badge = (TextView) home.findViewById(R.id.txt_message_unread);
		// One new message from one user gives an unread badge of "1".
		assertEquals("1", badge.getText().toString());
		assertTrue(clickRow(list, "晚上一起开黑").contains("小白"));
		UserChatActivity received = (UserChatActivity) AppHost.next(home);
		assertTrue(AppHost.waitFor(() -> chatTexts(received).contains("晚上一起开黑"), 10));
		// Opening the conversation is what must clear the badge on the home screen, which is still
		// open.
		assertTrue(AppHost.waitFor(() -> badge.getVisibility() == View.GONE, 5));
	}

	@Test
	public void theMessageTabFillsAfterALoginFromTheLoggedOutHomesMeTab() throws Exception {
		register("13700000151", "后登录");
		// This home screen is built with no one logged in, so the me tab starts the login screen
		// instead of a profile.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.layout_tab_me).performClick();
		Activity login = AppHost.next(home);
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.edit_login_account)).setText("13700000151");
		((EditText) login.findViewById(R.id.edit_login_password)).setText("pw123456");
		login.findViewById(R.id.txt_login).performClick();
		assertTrue(AppHost.waitFor(login::isFinishing, 10));
		// The same home screen is reused after the login finishes, so its message tab has to
		// refill for the new session without being recreated.
		home.findViewById(R.id.layout_tab_message).performClick();
		ListView list = (ListView) home.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(list).contains("欢迎来到玩家社区"), 10));
	}

	@Test
	public void liveMessagesReachTheOpenListAndTheOpenChatAsRead() throws Exception {
		long me = register("13700000111", "夜行侠");
		long friend = register("13700000112", "晨跑者");
		FriendsTest.befriend(me, friend);
		HomeActivity home = login("13700000111");
		home.findViewById(R.id.layout_tab_message).performClick();
		ListView list = (ListView) home.findViewById(R.id.list_view);
		TextView badge = (TextView) home.findViewById(R.id.txt_message_unread);
		// The friend logs in on a second socket, and each send goes through the chat server to the
		// app's live connection.
		try (Peer peer = new Peer("13700000112")) {
			assertTrue(peer.send(me, "下班了").optBoolean("ok"));
			assertTrue(AppHost.waitFor(() -> texts(list).contains("下班了") && badge.isShown(), 10));
			assertEquals("1", badge.getText().toString());
			clickRow(list, "下班了");
			UserChatActivity chat = (UserChatActivity) AppHost.next(home);
			assertTrue(peer.send(me, "到家了吗").optBoolean("ok"));
			// The chat opened from the list must show the earlier message as well as the one that
			// arrived while it was open.
			assertTrue(AppHost.waitFor(() -> chatTexts(chat).containsAll(Arrays.asList("下班了", "到家了吗")), 10));
		}
		// The condition never holds, so this just runs the looper for a second; after that the
		// badge must be hidden, because the open chat read both messages.
		AppHost.waitFor(() -> false, 1);
		assertFalse(badge.isShown());
	}

	@Test
	public void chatOpensOnTheNewestThirtyAndPullsOlderOnes() throws Exception {
		long me = register("13700000131", "读书郎");
		register("13700000132", "话痨王");
		try (Peer peer = new Peer("13700000132")) {
			for (int i = 1; i <= 32; i++) {
				assertTrue(peer.send(me, "第" + i + "条").optBoolean("ok"));
				Thread.sleep(2);
			}
		}
		HomeActivity home = login("13700000131");
		home.findViewById(R.id.layout_tab_message).performClick();
		ListView list = (ListView) home.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(list).contains("第32条"), 10));
		clickRow(list, "第32条");
		UserChatActivity chat = (UserChatActivity) AppHost.next(home);
		CustomListView history = (CustomListView) chat.findViewById(R.id.custom_list_view);
		// Thirty newest out of 32 means messages 3 through 32 (32 − 3 + 1 = 30), so "第3条" is
		// present and "第2条" is not.
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(history).contains("第32条"), 10));
		assertTrue(FriendsTest.rows(history).contains("第3条"));
		assertFalse(FriendsTest.rows(history).contains("第2条"));
		// A pull to refresh on the history list loads the older page, which holds the two that are
		// left.
		history.refresh();
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(history).containsAll(Arrays.asList("第1条", "第2条", "第32条")), 10));
	}

	@Test
	public void textLeftInAClosedChatComesBackAsDraft() throws Exception {
		register("13700000141", "慢半拍");
		long friend = register("13700000142", "急性子");
		login("13700000141");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserChatActivity.class).putExtra("user_id", friend);
		ActivityController<UserChatActivity> first = Robolectric.buildActivity(UserChatActivity.class, intent).setup();
		// Runs the looper for a second, so the screen's startup work is done before the text is
		// typed.
		AppHost.waitFor(() -> false, 1);
		((EditText) first.get().findViewById(R.id.edit_content)).setText("明天见");
		// Destroying the screen with text still in the box is what must store the draft that the
		// next chat screen with the same user shows.
		first.pause().stop().destroy();
		UserChatActivity again = open(UserChatActivity.class, "user_id", friend);
		EditText edit = (EditText) again.findViewById(R.id.edit_content);
		assertTrue(AppHost.waitFor(() -> edit.getText().toString().equals("明天见"), 5));
	}

	@Test
	public void noPicturesToANonFriendAndAfterALoginElsewhereSendingLeadsToLogin() throws Exception {
		register("13700000121", "踏雪客");
		long friend = register("13700000122", "听雨人");
		login("13700000121");
		UserChatActivity chat = open(UserChatActivity.class, "user_id", friend);
		chat.findViewById(R.id.img_pic).performClick();
		// The two accounts are not friends, so tapping the picture button only shows this toast.
		assertTrue(AppHost.waitFor(() -> "对方还不是你的好友，无法发送消息".equals(ShadowToast.getTextOfLatestToast()), 2));
		try (Peer elsewhere = new Peer("13700000121")) {
			// Lets a second after the other login pass before the app's chat screen tries to send.
			AppHost.waitFor(() -> false, 1);
			send(chat, "还在线吗");
			Intent[] next = new Intent[1];
			// Each read takes an intent off the application's started list, so other started
			// screens are skipped until a login screen turns up.
			assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
					&& next[0].getComponent().getClassName().equals(LoginActivity.class.getName()), 10));
			assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void messagesInTheBackgroundGiveNotificationsWhoseTapOpensTheChat() throws Exception {
		long me = register("13700000187", "夜归人");
		long friend = register("13700000188", "早起鸟");
		FriendsTest.befriend(me, friend);
		// Pausing and stopping the home screen puts the app in the background, where incoming
		// messages become notifications.
		loginHome("13700000187").pause().stop();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		try (Peer peer = new Peer("13700000188")) {
			peer.send(me, "睡了吗");
			peer.send(me, "明早组队");
			// Two messages must give two notifications.
			assertTrue(AppHost.waitFor(() -> notifications.size() == 2, 10));
		}
		// Sends the first notification's pending intent as a tap would; the screen it starts is
		// then taken from the application's started list.
		notifications.getAllNotifications().get(0).contentIntent.send();
		Intent[] next = new Intent[1];
		assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5));
		UserChatActivity chat = (UserChatActivity) AppHost.launch(next[0]);
		assertTrue(AppHost.waitFor(() -> chatTexts(chat).containsAll(Arrays.asList("睡了吗", "明早组队")), 10));
	}

	@Test
	public void picturesShowInTheirRowsReceivedAndSent() throws Exception {
		long me = register("13700000161", "晒图人");
		long friend = register("13700000162", "观图客");
		FriendsTest.befriend(me, friend);
		DynamicTest.pictures(1);
		login("13700000161");
		UserChatActivity chat = open(UserChatActivity.class, "user_id", friend);
		ListView list = (ListView) chat.findViewById(R.id.custom_list_view);
		AppHost.waitFor(() -> false, 1);
		try (Peer peer = new Peer("13700000162")) {
			// The first test picture is read from disk and sent Base64-encoded in the data field,
			// with a PIC message for the app's account.
			String png = Base64.getEncoder().encodeToString(Files.readAllBytes(DynamicTest.Gallery.pictures.get(0).toPath()));
			peer.call("sendMsg", new JSONObject().put("flag", 0).put("name", "p.png").put("data", png).put("msg", new JSONObject()
					.put("msgId", System.nanoTime()).put("messageType", "CHAT").put("msgContentType", "PIC").put("toUserId", me)));
		}
		// The left icon marks a received picture row and the right icon marks an own one.
		assertTrue(AppHost.waitFor(() -> shown(list, R.id.img_left_icon), 10));

		// from the album, through the preview's send
		while (shadowOf(chat).getNextStartedActivityForResult() != null) {
		}
		// The empty loop above takes every screen started for a result off the list, so the next
		// one read is the picker started by this tap.
		chat.findViewById(R.id.img_pic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView options = FriendsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Picks the second option of the dialog that the picture button opens.
		options.performItemClick(options.getChildAt(1), 1, 1);
		// Answers the picker with an image content Uri, which makes the chat start its preview
		// screen for a result.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent previewIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
		Activity preview = AppHost.launch(previewIntent);
		shadowOf(preview).clickMenuItem(R.id.btn_save);
		// Whatever result the preview's save item set is handed back to the chat as that screen's
		// result.
		shadowOf(chat).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		assertTrue(AppHost.waitFor(() -> shown(list, R.id.img_right_icon), 10));
	}

	// ---- helpers shared with the other social tests ----

	/** A new account of the stand-in with this phone, password "pw123456" and nickname, made over its HTTP paths. */
	static long register(String phone, String nickName) throws Exception {
		// Every account made here shares the password "pw123456", which login and Peer type in.
		JSONObject data = AppHost.register(phone, "pw123456");
		// The nickname is set with the access token from registration, so rows and notices can be
		// found by that name.
		AppHost.post("user/modify_user_info", "access_token", data.getString("access_token"), "nickName", nickName);
		return data.getLong("uid");
	}

	/** Logs in through the login screen and waits for the home screen, connected to chat. */
	static HomeActivity login(String phone) throws Exception {
		return loginHome(phone).get();
	}

	/** The same, giving the home screen's controller (to send the app to the background). */
	static ActivityController<HomeActivity> loginHome(String phone) throws Exception {
		// The login screen is built directly, and the home screen it starts is built from that
		// exact intent so its extras are kept.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_login_account)).setText(phone);
		((EditText) login.findViewById(R.id.edit_login_password)).setText("pw123456");
		login.findViewById(R.id.txt_login).performClick();
		Intent[] next = new Intent[1];
		// Login waits up to 15 seconds, longer than the other waits, because it includes the
		// network round trips.
		assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 15));
		return Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
	}

	/** Opens the user's profile and taps follow. */
	static void follow(long uid) throws Exception {
		UserInfoActivity info = open(UserInfoActivity.class, "key_uid", uid);
		View add = info.findViewById(R.id.layout_add_friend);
		// The follow button is tapped only once it is visible, and its going away afterwards is
		// taken as the sign that the follow went through.
		assertTrue(AppHost.waitFor(() -> add.getVisibility() == View.VISIBLE, 10));
		add.performClick();
		assertTrue(AppHost.waitFor(() -> add.getVisibility() == View.GONE, 10));
	}

	static <T extends Activity> T open(Class<T> type, String key, long value) {
		// The value goes in as a long extra, so both the profile and the chat screens get it as a
		// long.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void send(UserChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edit_content)).setText(text);
		chat.findViewById(R.id.txt_send).performClick();
	}

	/** The chat shows own messages, none of them sending or failed. */
	static boolean sent(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.custom_list_view);
		int own = 0;
		// Only rows that have a resend view are counted as own messages.
		for (int i = 0; i < list.getChildCount(); i++) {
			View resend = list.getChildAt(i).findViewById(R.id.img_resend);
			// A row with a resend view is expected to also have the spinner.
			if (resend != null && (resend.isShown() || list.getChildAt(i).findViewById(R.id.progressbar_circular).isShown())) {
				return false;
			}
			// A row counts as own and shown when the resend view's parent is shown, even though
			// the icon itself is hidden.
			own += resend != null && ((View) resend.getParent()).isShown() ? 1 : 0;
		}
		return own > 0;
	}

	/** A row of the list shows the view with the id. */
	static boolean shown(ListView list, int id) {
		// Only rows the list has laid out as children are checked, not every item of its adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(id);
			if (view != null && view.isShown()) {
				return true;
			}
		}
		return false;
	}

	/** A message of the chat shows its resend icon. */
	static boolean failed(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.custom_list_view);
		for (int i = 0; i < list.getChildCount(); i++) {
			View resend = list.getChildAt(i).findViewById(R.id.img_resend);
			if (resend != null && resend.isShown()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives only the texts of rows that are currently laid out.
	 */
	static List<String> chatTexts(Activity chat) {
		return texts((ListView) chat.findViewById(R.id.custom_list_view));
	}

	/** Taps the list's row that shows the text; gives the row's texts. */
	static List<String> clickRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				// Child indexes count from the first visible row, so if the first visible position
				// is 5, child 2 is position 7.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				return texts(list.getChildAt(i));
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** The texts shown in a view and its children (those not hidden). */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return texts;
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(texts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	/** Another device of a user: logged in over HTTP and the chat wire, straight from the test. */
	static class Peer implements AutoCloseable {
		final Socket socket = new Socket(System.getProperty("chat.server.host"), Integer.getInteger("chat.server.port"));
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		final Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		/**
		 * Counts the calls on this socket, and each answer is matched to a call by this number.
		 */
		int lastId;

		Peer(String phone) throws Exception {
			Base64.Encoder base64 = Base64.getEncoder();
			JSONObject user = AppHost.post("login/login", "account", base64.encodeToString(phone.getBytes("UTF-8")),
					"password", base64.encodeToString("pw123456".getBytes("UTF-8")));
			// Logs in over HTTP first, then sends the uid and token as the chat login on the
			// socket.
			call("login", new JSONObject().put("userId", user.getLong("uid")).put("token", user.getString("access_token")));
		}

		/** Sends a call and gives its answer, skipping the pushes before it. */
		JSONObject call(String name, JSONObject args) throws Exception {
			// Each frame is one JSON line holding an id, a call name and arguments.
			out.write(new JSONObject().put("id", ++lastId).put("call", name).put("args", args) + "\n");
			out.flush();
			JSONObject frame;
			do {
				frame = new JSONObject(in.readLine());
			} while (frame.optInt("re", -1) != lastId);
			return frame;
		}

		JSONObject send(long to, String text) throws Exception {
			// Each call gets a new msgId from System.nanoTime, and flag 0 is sent as it is on
			// every message here.
			return call("sendMsg", new JSONObject().put("flag", 0).put("msg", new JSONObject().put("msgId", System.nanoTime())
					.put("messageType", "CHAT").put("msgContentType", "TEXT").put("toUserId", to).put("content", text)));
		}

		@Override
		public void close() throws Exception {
			// Closing the socket ends this device's chat connection, which is what the
			// try-with-resources blocks rely on.
			socket.close();
		}
	}
}
