/*
 * Robolectric tests that drive the group screens against the backend that AppHost.backend()
 * exposes, checking both the widgets and the backend's State. Most tests seed accounts and groups
 * first, either over HTTP with token and group or by editing State's groups under its lock, then
 * log in and open one screen. AppHost.next follows each started screen. forResult and back hand
 * results between screens by hand, because the shadowed activities only record them. Tests that
 * switch accounts call AppHost.reset in the middle; the backend data stays, so the second account
 * sees what the first one sent.
 */
package com.jalviro.app;

import static com.jalviro.app.AppHost.tap;
import static com.jalviro.app.AppHost.type;
import static com.jalviro.app.ChatTest.login;
import static com.jalviro.app.ChatTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jalviro.app.activity.ApplyAddGroupActivity;
import com.jalviro.app.activity.CreateGroupNameActivity;
import com.jalviro.app.activity.GroupApplyDetailActivity;
import com.jalviro.app.activity.GroupChatActivity;
import com.jalviro.app.activity.GroupDetailsActivity;
import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.MoreGroupActivity;
import com.jalviro.app.activity.MyGroupActivity;
import com.jalviro.app.activity.SearchGroupActivity;

import standin.State;

/** Groups: creating, finding, joining, managing, chatting in and leaving them, with two or three accounts of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	@Before
	public void setUp() {
		// Runs before every test so each one starts from a fresh app host and has to log in again.
		AppHost.reset();
	}

	/** Waits for a toast with the text (one shown late by another screen, such as the daily sign-in, may follow it). */
	private static boolean toast(String text) throws Exception {
		// Gives up after the wait without throwing, so callers assert on the returned flag. This
		// keeps a failure at the line that expected the toast.
		boolean shown = AppHost.waitFor(() -> ShadowToast.showedToast(text), 10);
		// Clears the recorded toasts even when the wait fails, so a later call with the same text
		// can't match a toast from an earlier step.
		ShadowToast.reset();
		return shown;
	}

	/** Picks a picture as the head through the screen's chooser, cropped and saved. */
	private static void pickHead(Activity screen, int chooser) throws Exception {
		// PictureScreensTest.pickForCrop chooses the picture through the chooser and gives the
		// crop request that the screen started for a result.
		ShadowActivity.IntentForResult crop = PictureScreensTest.pickForCrop(screen, chooser, PictureScreensTest.picture(screen));
		Activity cropper = AppHost.launch(crop.intent);
		// Save is tapped again on each poll until a tap is handled and the cropper is finishing. A
		// tap made before the cropper has loaded the picture therefore doesn't end the wait.
		assertTrue(AppHost.waitFor(() -> cropper.findViewById(R.id.txt_crop_save).performClick() && cropper.isFinishing(), 10));
		// Passes the cropper's result code and data back under the crop intent, so the screen gets
		// the same callback it would from a real return.
		shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	/** Taps the view and gives the screen the tap started for a result. */
	private static Activity forResult(Activity screen, int view) throws Exception {
		screen.findViewById(view).performClick();
		// Fails with a null pointer if the tap started nothing for a result, because
		// getNextStartedActivityForResult then has nothing to give.
		return AppHost.launch(shadowOf(screen).getNextStartedActivityForResult().intent);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void back(Activity screen, Activity finished) {
		// Checks that the screen called finish; otherwise its result code and data may not be
		// final yet.
		assertTrue(finished.isFinishing());
		shadowOf(screen).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** An account of the stand-in with password "pw123456" and a nickname, as ChatTest.register makes it; gives its access token. */
	private static String token(String phone, String nickName) throws Exception {
		// The fixed password is the one the login helpers in ChatTest expect.
		JSONObject data = AppHost.register(phone, "pw123456");
		// Sets the nickname, which the list rows and notices in these tests show instead of the
		// phone number.
		AppHost.post("user/modify_user_info", "access_token", data.getString("access_token"), "nickName", nickName);
		return data.getString("access_token");
	}

	/** A group that the token's account makes over the backend's HTTP path; gives its id. */
	private static long group(String token, String name, double lon, double lat, String... labels) throws Exception {
		// Each label becomes an object with color 1. With no labels the array stays empty and is
		// sent as "[]".
		JSONArray json = new JSONArray();
		for (String label : labels) {
			json.put(new JSONObject().put("label", label).put("color", 1));
		}
		// The description is always the name plus a fixed suffix; the recommendation and profile
		// tests assert on that text.
		return AppHost.post("group/create_group", "access_token", token, "name", name, "desc", name + "的简介", "labels", json.toString(),
				"lon", String.valueOf(lon), "lat", String.valueOf(lat)).getLong("grpId");
	}

	@Test
	public void aGroupIsCreatedWithHeadNameBriefTagsAndPlace() throws Exception {
		// register gives the new account's uid, used later to check the group's owner.
		long owner = register("13700000601", "团长老王");
		login("13700000601");
		Activity more = Robolectric.buildActivity(MoreGroupActivity.class).setup().get();
		// The create button is a menu item, so it is clicked through the shadow rather than as a
		// view.
		shadowOf(more).clickMenuItem(R.id.btn_create_group);
		Activity confirm = AppHost.next(more);
		confirm.findViewById(R.id.layout_create_confirmation).performClick();
		Activity name = AppHost.next(confirm);
		pickHead(name, R.id.layout_select_head);
		type(name, R.id.txt_group_nick, "周末车队");
		name.findViewById(R.id.txt_next).performClick();
		Activity brief = AppHost.next(name);
		type(brief, R.id.brief_edit, "每周六晚八点组队");
		brief.findViewById(R.id.txt_next_brief).performClick();
		Activity tags = AppHost.next(brief);
		// Each tag is typed and then added one at a time; the add button only takes the text
		// currently in the box.
		for (String tag : new String[] {"开黑", "休闲娱乐"}) {
			type(tags, R.id.edit_group_tag, tag);
			tags.findViewById(R.id.txt_add_sign).performClick();
		}
		tags.findViewById(R.id.txt_ok_tag).performClick();
		// Waits on a condition that never holds, so the full wait runs out before the location
		// arrives.
		AppHost.waitFor(() -> false, 1);
		// The group is created only once a location fix arrives, which is why the success toast is
		// awaited after this call.
		FriendsTest.simulateLocation(tags, 121.47, 31.23);
		assertTrue(toast("创建群成功!"));
		GroupDetailsActivity details = (GroupDetailsActivity) AppHost.next(tags);
		TextView shown = (TextView) details.findViewById(R.id.group_detail_name);
		assertTrue(AppHost.waitFor(() -> "周末车队".equals(shown.getText().toString()), 10));
		assertTrue(AppHost.texts(details.findViewById(R.id.group_detail_label)).containsAll(Arrays.asList("开黑", "休闲娱乐")));
		// A group made through the wizard shows 1/30 (the owner alone). Groups made over HTTP by
		// group show a limit of 50 in the other tests.
		assertEquals("1/30", ((TextView) details.findViewById(R.id.group_detail_txt_member_number)).getText().toString());
		State.Group group = AppHost.backend().state.groups.get(details.getIntent().getLongExtra("groupId", 0));
		assertEquals(owner, group.owner);
		assertEquals("每周六晚八点组队", group.desc);
		assertEquals(2, group.labels.length());
		assertEquals(121.47, group.lon, 0.001);
		assertEquals(31.23, group.lat, 0.001);
		// The head's bigUrl ends in the stored file name. The bytes stored under that name are
		// decoded to check that the cropped picture was saved at 100 pixels wide.
		String head = group.imgs.getJSONObject(0).getString("bigUrl");
		assertEquals(100, ImageIO.read(new ByteArrayInputStream(AppHost.backend().state.file(head.substring(head.lastIndexOf('/') + 1)))).getWidth());
	}

	@Test
	public void recommendedGroupsComeNearestFirstInBatchesOfFifteen() throws Exception {
		String owner = token("13700000611", "成都群主");
		// Group i sits at longitude 104.06 + i × 0.01 on the searcher's latitude, so near 1 is
		// 0.01 away and near 17 is 0.17 away. Nearest first means near 1 to near 15 fill the first
		// batch.
		for (int i = 1; i <= 17; i++) {
			group(owner, "近邻" + i, 104.06 + i * 0.01, 30.67);
		}
		register("13700000612", "找群的人");
		login("13700000612");
		Activity more = Robolectric.buildActivity(MoreGroupActivity.class).setup().get();
		AppHost.waitFor(() -> false, 1);
		FriendsTest.simulateLocation(more, 104.06, 30.67);
		ListView list = (ListView) more.findViewById(R.id.recommend_group_list);
		assertTrue(AppHost.waitFor(() -> list.getCount() == 15, 10));
		// Row 0 is the nearest group; its first four texts are the name, member count out of
		// limit, the description made by group, and a distance tag.
		assertEquals(Arrays.asList("近邻1", "1/50", "近邻1的简介", "附近"), ChatTest.texts(list.getAdapter().getView(0, null, list)).subList(0, 4));
		assertEquals("近邻15", ChatTest.texts(list.getAdapter().getView(14, null, list)).get(0));
		more.findViewById(R.id.txt_update).performClick();
		// The update tap shows a progress dialog that closes when the next batch has loaded.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The second batch holds near 16 and near 17 but not near 1, so the update replaces the
		// list rather than adding to it.
		assertTrue(AppHost.waitFor(() -> !progress.isShowing(), 10));
		assertTrue(FriendsTest.rows(list).contains("近邻16"));
		assertTrue(FriendsTest.rows(list).contains("近邻17"));
		assertFalse(FriendsTest.rows(list).contains("近邻1"));
		tap(list, "近邻16");
		Activity details = AppHost.next(more);
		assertEquals("近邻16", AppHost.backend().state.groupName(details.getIntent().getLongExtra("groupId", 0)));
	}

	@Test
	public void groupsAreFoundByAHotLabelOrByName() throws Exception {
		String owner = token("13700000621", "狙击教头");
		// Two groups share the label 狙击手 and the third has only 聊天, so tapping that label must
		// return exactly the first two of these groups.
		group(owner, "雪地狙击团", 0, 0, "狙击手");
		group(owner, "狙击练习营", 0, 0, "狙击手", "新手");
		long teaHouse = group(owner, "闲聊茶馆", 0, 0, "聊天");
		register("13700000622", "路人甲");
		login("13700000622");
		Activity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
		View labels = search.findViewById(R.id.flowlayout);
		// Hot labels load in the background, so the test waits for the tag to appear in the flow
		// layout before tapping it.
		assertTrue(AppHost.waitFor(() -> AppHost.withText(labels, "狙击手") != null, 10));
		AppHost.withText(labels, "狙击手").performClick();
		ListView list = (ListView) search.findViewById(R.id.search_group_listview);
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(list).contains("雪地狙击团"), 10));
		assertTrue(FriendsTest.rows(list).contains("狙击练习营"));
		assertFalse(FriendsTest.rows(list).contains("闲聊茶馆"));
		// A query of spaces alone is refused with a toast, so input is trimmed before the empty
		// check.
		type(search, R.id.edit_search, " ");
		search.findViewById(R.id.txt_search).performClick();
		assertTrue(toast("请输入群名称或群号"));
		type(search, R.id.edit_search, "茶馆");
		search.findViewById(R.id.txt_search).performClick();
		// The name search replaces the label results: the sniper group must be gone when the tea
		// house row appears.
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(list).contains("闲聊茶馆") && !FriendsTest.rows(list).contains("雪地狙击团"), 10));
		// Clicks list position 1, the position at which the assertion below expects the tea house.
		list.performItemClick(null, 1, 0);
		assertEquals(teaHouse, AppHost.next(search).getIntent().getLongExtra("groupId", 0));
	}

	@Test
	public void myGroupsShowCreatedManagedAndJoinedOnesAndOpenTheirProfile() throws Exception {
		String other = token("13700000631", "老群主");
		State state = AppHost.backend().state;
		// The first two groups belong to another account; the third account creates its own group,
		// which gives one group for each role the list shows.
		long managed = group(other, "管理的群", 0, 0);
		long joined = group(other, "加入的群", 0, 0, "周末局");
		group(token("13700000632", "多群达人"), "自建的群", 0, 0);
		long me = state.accountByPhone("13700000632").uid;
		// The sets are edited under the State's lock, the same lock the other tests hold for such
		// edits.
		synchronized (state) {
			state.groups.get(managed).members.add(me);
			state.groups.get(managed).admins.add(me);
			state.groups.get(joined).members.add(me);
			// A notice is set only on the joined group so the profile opened below can be told
			// apart by it.
			state.groups.get(joined).notice = "周五开会";
		}
		login("13700000632");
		Activity mine = ChatTest.open(MyGroupActivity.class, "uid", me);
		assertEquals("我的群", mine.getActionBar().getTitle().toString());
		ListView list = (ListView) mine.findViewById(R.id.list_my_group);
		assertTrue(AppHost.waitFor(() -> list.getCount() == 3, 10));
		// Rows come in the order created, managed, joined, each followed by the role text shown
		// for it.
		assertEquals(Arrays.asList("自建的群", "创建", "管理的群", "管理", "加入的群", "加入"), FriendsTest.rows(list));
		// Position 2 is the joined group, the third row above.
		list.performItemClick(null, 2, 0);
		Activity details = AppHost.next(mine);
		TextView notice = (TextView) details.findViewById(R.id.group_detail_txt_notice);
		assertTrue(AppHost.waitFor(() -> "周五开会".equals(notice.getText().toString()), 10));
		assertEquals("加入的群", ((TextView) details.findViewById(R.id.group_detail_name)).getText().toString());
		assertEquals(String.valueOf(joined), ((TextView) details.findViewById(R.id.group_detail_id)).getText().toString());
		assertEquals("加入的群的简介", ((TextView) details.findViewById(R.id.group_detail_txt_introduction)).getText().toString());
		// 2/50 counts the owner and this account. The two children of the members layout below are
		// the same two accounts.
		assertEquals("2/50", ((TextView) details.findViewById(R.id.group_detail_txt_member_number)).getText().toString());
		// The button reads as send-message because this account is already a member.
		assertEquals("发消息", ((TextView) details.findViewById(R.id.group_detail_btn)).getText().toString());
		assertEquals(2, ((ViewGroup) details.findViewById(R.id.group_detail_layout_members)).getChildCount());
		// Tapping a label on the profile opens the group search, which then lists this group under
		// that label.
		AppHost.withText(details.findViewById(R.id.group_detail_label), "周末局").performClick();
		Activity search = AppHost.next(details);
		ListView found = (ListView) search.findViewById(R.id.search_group_listview);
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(found).contains("加入的群"), 10));
	}

	/** Logs in and opens the group notices from the message tab. */
	private static Activity groupNotices(String phone) throws Exception {
		// Logging in gives the home screen, whose message tab holds the group-notice entry.
		HomeActivity home = login(phone);
		home.findViewById(R.id.layout_tab_message).performClick();
		ListView list = (ListView) home.findViewById(R.id.list_view);
		// The entry is waited for because the message list fills in asynchronously after login.
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(list).contains("群通知"), 10));
		ChatTest.clickRow(list, "群通知");
		return AppHost.next(home);
	}

	@Test
	public void anApplicationToJoinIsAgreedByTheOwnerInGroupNotices() throws Exception {
		long grpId = group(token("13700000641", "车队长"), "夜跑车队", 0, 0);
		long applicant = register("13700000642", "新来的");
		login("13700000642");
		Activity details = ChatTest.open(GroupDetailsActivity.class, "groupId", grpId);
		TextView join = (TextView) details.findViewById(R.id.group_detail_btn);
		// For an account outside the group the profile button reads as apply-to-join once the
		// group has loaded.
		assertTrue(AppHost.waitFor(() -> "申请加入".equals(join.getText().toString()), 10));
		join.performClick();
		assertTrue(toast("加入申请发送成功！"));
		// Ends the applicant's session so the owner can log in on a fresh app host, with the
		// application still held by the backend.
		AppHost.reset();

		Activity notices = groupNotices("13700000641");
		ListView rows = (ListView) notices.findViewById(R.id.group_notice_listView);
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(rows).containsAll(Arrays.asList("新来的", "申请加入群：夜跑车队", "同意")), 10));
		// the stored notice that a second notice screen loads joins its list on the UI thread
		assertTrue(AppHost.listInStepAfterLoader(notices.getIntent(), "noticeThread", R.id.group_notice_listView));
		// Agreeing is done from the notice row itself; the row then changes its button text to
		// agreed.
		AppHost.withText(rows, "同意").performClick();
		assertTrue(toast("操作成功!"));
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(rows).contains("已同意"), 10));
		assertTrue(AppHost.backend().state.groupMembers(grpId).contains(applicant));
	}

	@Test
	public void anApplicationWrittenOnTheApplyScreenReachesTheGroupItWasOpenedFor() throws Exception {
		long grpId = group(token("13700000647", "留言群主"), "留言车队", 0, 0);
		register("13700000648", "留言的");
		login("13700000648");
		Activity apply = ChatTest.open(ApplyAddGroupActivity.class, "groupId", grpId);
		type(apply, R.id.edit_apply_content, "带我一个");
		// Sending is a menu item on the apply screen. The typed message goes with the groupId the
		// screen was opened for.
		shadowOf(apply).clickMenuItem(R.id.btn_send_apply);
		assertTrue(toast("提交申请成功，等待管理员处理。"));
		AppHost.reset();
		ListView rows = (ListView) groupNotices("13700000647").findViewById(R.id.group_notice_listView);
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(rows).containsAll(Arrays.asList("留言的", "申请加入群：留言车队")), 10));
	}

	@Test
	public void aTappedApplicationOpensItsDetailsWhereTheOwnerAgrees() throws Exception {
		long grpId = group(token("13700000645", "详情群主"), "详情车队", 0, 0);
		// The application is posted over HTTP with an empty message, so the owner's notices are
		// the only screen this test drives.
		AppHost.post("gmember/user_apply_join", "access_token", token("13700000646", "看详情的"), "grpId", String.valueOf(grpId), "message", "");
		Activity notices = groupNotices("13700000645");
		ListView rows = (ListView) notices.findViewById(R.id.group_notice_listView);
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(rows).contains("看详情的"), 10));
		// Tapping the row body, not its agree button, opens the application details.
		tap(rows, "看详情的");
		Activity details = AppHost.next(notices);
		assertTrue(details instanceof GroupApplyDetailActivity);
		assertFalse(details.isFinishing());
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("看详情的", "详情车队")), 10));
		details.findViewById(R.id.into_the_group_btnAgree).performClick();
		assertTrue(toast("操作成功!"));
		// Agreeing on the details screen closes it, and the notice row behind it updates to
		// agreed.
		assertTrue(details.isFinishing());
		assertTrue(AppHost.backend().state.groupMembers(grpId).contains(AppHost.backend().state.accountByPhone("13700000646").uid));
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(rows).contains("已同意"), 10));
	}

	/** Holds a finger on the list's row that shows the text, right of the text. */
	private static void longPress(ListView list, String text) {
		View view = AppHost.withText(list, text);
		// Starts at the vertical middle of the text view and adds each ancestor's top up to the
		// list, which gives the row's middle in the list's coordinates.
		float y = view.getHeight() / 2f;
		for (View row = view; row != list; row = (View) row.getParent()) {
			y += row.getTop();
		}
		long now = SystemClock.uptimeMillis();
		// x is two pixels inside the list's right edge, so the press lands on the row but right of
		// the text.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() - 2, y, 0));
		// Moves the main looper clock on by a second while the finger is down, which is long
		// enough to count as a long press before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, list.getWidth() - 2, y, 0));
	}

	@Test
	public void anIgnoredApplicationStaysOutAndOneForAFullGroupExpires() throws Exception {
		String owner = token("13700000651", "满员群主");
		long grpId = group(owner, "满员小队", 0, 0);
		// A capacity of 1 means the owner alone fills the group, so no application can be agreed.
		AppHost.backend().state.groups.get(grpId).capacity = 1;
		for (String phone : new String[] {"13700000652", "13700000653"}) {
			// The phone ending in 2 becomes the late applicant and the other becomes the ignored
			// one.
			AppHost.post("gmember/user_apply_join", "access_token", token(phone, phone.endsWith("2") ? "晚到的" : "被忽略的"),
					"grpId", String.valueOf(grpId), "message", "");
		}
		Activity notices = groupNotices("13700000651");
		ListView rows = (ListView) notices.findViewById(R.id.group_notice_listView);
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(rows).containsAll(Arrays.asList("晚到的", "被忽略的")), 10));
		// A long press on a notice row opens a dialog whose list holds the ignore action.
		longPress(rows, "被忽略的");
		ChatTest.clickRow(FriendsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), "忽略");
		assertTrue(toast("操作成功!"));
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(rows).contains("已忽略"), 10));
		// After ignoring, only the late applicant's row still shows an agree button, so this tap
		// hits that row.
		AppHost.withText(rows, "同意").performClick();
		assertTrue(toast("群成员已满"));
		// A refused agree marks the row as expired and removes its agree button.
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(rows).contains("已过期") && !ChatTest.texts(rows).contains("同意"), 10));
		// Only the owner remains: neither the ignored nor the expired application added a member.
		assertEquals(1, AppHost.backend().state.groupMembers(grpId).size());
	}

	/** Opens a group's profile and waits until it shows the group. */
	private static GroupDetailsActivity details(long grpId) throws Exception {
		GroupDetailsActivity details = ChatTest.open(GroupDetailsActivity.class, "groupId", grpId);
		TextView name = (TextView) details.findViewById(R.id.group_detail_name);
		// A non-empty name shows that the group has loaded; tests that open menus or settings
		// before that could act on a blank profile.
		assertTrue(AppHost.waitFor(() -> name.getText().length() > 0, 10));
		return details;
	}

	/** Taps the list's item that shows the text, then the item of the choice dialog it opens. */
	private static void choose(ListView list, String row, String item) {
		tap(list, row);
		// Lets the choice dialog open before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		ChatTest.clickRow(FriendsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), item);
	}

	@Test
	public void theOwnerMakesAMemberAdminThenNotAndRemovesAnother() throws Exception {
		State state = AppHost.backend().state;
		long grpId = group(token("13700000661", "帮主"), "江湖帮", 0, 0);
		long elder = register("13700000662", "长老");
		long rookie = register("13700000663", "小弟");
		synchronized (state) {
			// Both accounts are added as plain members, neither as admin, so the member list
			// offers to make them admins.
			state.groups.get(grpId).members.addAll(Arrays.asList(elder, rookie));
		}
		login("13700000661");
		GroupDetailsActivity details = details(grpId);
		details.findViewById(R.id.group_detail_layout_members_num).performClick();
		Activity members = AppHost.next(details);
		ListView list = (ListView) members.findViewById(R.id.group_member_listView);
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(list).containsAll(Arrays.asList("长老", "小弟")), 10));
		choose(list, "长老", "设为管理员");
		assertTrue(toast("设置管理员成功!"));
		assertTrue(state.groups.get(grpId).admins.contains(elder));
		// The same row's dialog now offers to remove the admin role, since it reflects the role
		// set a moment ago.
		choose(list, "长老", "取消管理员");
		assertTrue(toast("取消管理员成功!"));
		assertFalse(state.groups.get(grpId).admins.contains(elder));
		choose(list, "小弟", "移出本群");
		// Removing a member asks for confirmation in a second dialog before the request is sent.
		FriendsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertTrue(toast("移除成功!"));
		// The members in order are the owner followed by the one who stayed.
		assertEquals(Arrays.asList(state.groups.get(grpId).owner, elder), state.groupMembers(grpId));
		assertFalse(FriendsTest.rows(list).contains("小弟"));
	}

	@Test
	public void aFriendInvitedFromTheMemberListJoinsByAgreeing() throws Exception {
		long grpId = group(token("13700000671", "邀请人"), "好友车队", 0, 0);
		long friend = register("13700000672", "老同学");
		// Only friends are listed on the invite screen, so the owner and the account must be
		// friends first.
		FriendsTest.befriend(AppHost.backend().state.groups.get(grpId).owner, friend);
		login("13700000671");
		GroupDetailsActivity details = details(grpId);
		details.findViewById(R.id.group_detail_layout_members_num).performClick();
		Activity members = AppHost.next(details);
		// The member list must be showing before the invite menu item is clicked.
		assertTrue(AppHost.waitFor(() -> members.findViewById(R.id.group_member_listView).isShown(), 10));
		shadowOf(members).clickMenuItem(R.id.btn_invite_friends);
		Activity friends = AppHost.next(members);
		ListView list = (ListView) friends.findViewById(R.id.friend_listView);
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(list).contains("老同学"), 10));
		tap(list, "老同学");
		assertTrue(toast("邀请成功!"));
		// Ends the owner's session; the invited account then logs in and finds the invitation in
		// its own group notices.
		AppHost.reset();

		Activity notices = groupNotices("13700000672");
		ListView rows = (ListView) notices.findViewById(R.id.group_notice_listView);
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(rows).contains("邀请你加入群：好友车队"), 10));
		AppHost.withText(rows, "同意").performClick();
		assertTrue(toast("操作成功!"));
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(rows).contains("已同意"), 10));
		assertTrue(AppHost.backend().state.groupMembers(grpId).contains(friend));
	}

	@Test
	public void theOwnerPostsANoticeAndUpgradesTheGroupUpToItsLimit() throws Exception {
		State state = AppHost.backend().state;
		long grpId = group(token("13700000681", "公告员"), "公告群", 0, 0);
		State.Account owner = state.accountByPhone("13700000681");
		// 250 credits are enough for one upgrade of 200. Capacity 140 leaves room for one step of
		// 10 before 150.
		owner.credits = 250;
		state.groups.get(grpId).capacity = 140;
		login("13700000681");
		GroupDetailsActivity details = details(grpId);
		shadowOf(details).clickMenuItem(R.id.btn_setting);
		Activity information = AppHost.next(details);
		TextView notice = (TextView) information.findViewById(R.id.group_information_notice);
		assertEquals("暂无群公告", notice.getText().toString());
		// The leave button is hidden for the owner; the admin in a later test sees it.
		assertFalse(information.findViewById(R.id.group_information_btn).isShown());
		assertTrue(AppHost.texts(information.getWindow().getDecorView()).containsAll(Arrays.asList("群成员", "编辑资料", "升级")));
		Activity editor = forResult(information, R.id.group_information_notice_layout);
		// The text has two spaces; the saved notice below has one, so runs of spaces are collapsed
		// on save.
		type(editor, R.id.group_notice_or_introduction_editValue, "周六  晚上开黑");
		shadowOf(editor).clickMenuItem(R.id.btn_save);
		assertTrue(toast("保存成功!"));
		back(information, editor);
		assertEquals("周六 晚上开黑", notice.getText().toString());
		assertEquals("周六 晚上开黑", state.groups.get(grpId).notice);

		TextView capacity = (TextView) information.findViewById(R.id.group_information_current_member_number);
		assertEquals("成员上限140人", capacity.getText().toString());
		// The credits are read just before upgrading, so the check below depends only on this
		// upgrade's cost.
		int credits = owner.credits;
		information.findViewById(R.id.group_information_upgrade_layout).performClick();
		// The upgrade is confirmed in a dialog. It raises 140 to 150 and takes 200 credits,
		// leaving 50 of the 250.
		FriendsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级");
		assertTrue(toast("升级成功!"));
		assertEquals("成员上限150人", capacity.getText().toString());
		assertEquals(150, state.groups.get(grpId).capacity);
		assertEquals(credits - 200, owner.credits);
		// At 150 a further tap is refused with a toast, so 150 is the ceiling.
		information.findViewById(R.id.group_information_upgrade_layout).performClick();
		assertTrue(toast("群成员上限已达150人，不能再升级"));
	}

	@Test
	public void theOwnerRenamesTheGroupAndChangesItsIntroLabelsAndHead() throws Exception {
		State state = AppHost.backend().state;
		long grpId = group(token("13700000691", "改名人"), "旧名字", 0, 0, "旧标签");
		login("13700000691");
		GroupDetailsActivity details = details(grpId);
		shadowOf(details).clickMenuItem(R.id.btn_setting);
		// The settings screen itself is opened with next; only its edit-data layout is opened for
		// a result here.
		Activity data = forResult(AppHost.next(details), R.id.group_information_edit_data);
		Activity name = forResult(data, R.id.group_data_txt_name_layout);
		type(name, R.id.edittext_inputValue, "新名字");
		shadowOf(name).clickMenuItem(R.id.btn_save);
		assertTrue(toast("保存成功!"));
		back(data, name);
		assertEquals("新名字", ((TextView) data.findViewById(R.id.group_data_txt_name)).getText().toString());
		assertEquals("新名字", state.groupName(grpId));
		// a labels screen left without saving doesn't hide the saved name from the screen that opened this one
		Activity left = forResult(data, R.id.group_data_label_layout);
		// Pressing back leaves the labels screen without saving, so its result carries no change.
		left.onBackPressed();
		back(data, left);
		data.onBackPressed();
		// The data screen still returns RESULT_OK after the unsaved labels screen, because the
		// rename saved earlier is kept.
		assertEquals(Activity.RESULT_OK, shadowOf(data).getResultCode());

		Activity intro = forResult(data, R.id.group_data_information_layout);
		type(intro, R.id.group_notice_or_introduction_editValue, "新的简介");
		shadowOf(intro).clickMenuItem(R.id.btn_save);
		assertTrue(toast("保存成功!"));
		back(data, intro);
		assertEquals("新的简介", ((TextView) data.findViewById(R.id.group_data_information)).getText().toString());
		assertEquals("新的简介", state.groups.get(grpId).desc);

		Activity labels = forResult(data, R.id.group_data_label_layout);
		type(labels, R.id.add_label_editText, "新标签");
		labels.findViewById(R.id.add_label_btnAdd).performClick();
		// The save button is looked up from the labels screen's decor view and clicked there, not
		// through a menu item.
		labels.getWindow().getDecorView().findViewById(R.id.btn_save).performClick();
		assertTrue(toast("保存成功!"));
		back(data, labels);
		assertTrue(AppHost.texts(data.findViewById(R.id.group_data_label_flowLayout)).containsAll(Arrays.asList("旧标签", "新标签")));
		// The new label goes after the existing one, at index 1 of the group's labels.
		assertEquals("新标签", state.groups.get(grpId).labels.getJSONObject(1).getString("label"));

		// Changing the head goes through the same chooser and cropper helper as creating the
		// group.
		pickHead(data, R.id.group_data_layout_head_icon);
		// The head upload runs after the crop result, so the test waits until the group has
		// exactly one image.
		assertTrue(AppHost.waitFor(() -> state.groups.get(grpId).imgs.length() == 1, 10));
	}

	@Test
	public void twoMembersChatInTheGroupThroughTheChatServer() throws Exception {
		State state = AppHost.backend().state;
		long grpId = group(token("13700000701", "话事人"), "聊天群", 0, 0);
		long member = register("13700000702", "群友小李");
		synchronized (state) {
			state.groups.get(grpId).members.add(member);
		}
		login("13700000702");
		GroupDetailsActivity details = details(grpId);
		TextView button = (TextView) details.findViewById(R.id.group_detail_btn);
		// The profile of a group the account belongs to offers send-message rather than
		// apply-to-join.
		assertEquals("发消息", button.getText().toString());
		button.performClick();
		Activity chat = AppHost.next(details);
		assertEquals("聊天群", chat.getActionBar().getTitle().toString());
		// The owner connects to the chat server as a second client; try-with-resources closes it
		// at the end.
		try (ChatTest.Peer owner = new ChatTest.Peer("13700000701")) {
			// msgId comes from nanoTime, giving each message sent from this client its own id.
			// flag 0 with CHAT and TEXT sends plain text to the group.
			assertTrue(owner.call("sendMsg", new JSONObject().put("flag", 0).put("msg", new JSONObject().put("msgId", System.nanoTime())
					.put("messageType", "CHAT").put("msgContentType", "TEXT").put("groupId", grpId).put("content", "今晚八点上线"))).optBoolean("ok"));
			assertTrue(AppHost.waitFor(() -> ChatTest.chatTexts(chat).contains("今晚八点上线"), 10));
			type(chat, R.id.edit_content, "收到");
			chat.findViewById(R.id.txt_send).performClick();
			assertTrue(AppHost.waitFor(() -> ChatTest.sent(chat), 10));
			JSONObject push;
			// Pushes of other kinds may come before the message, so lines are read and skipped
			// until one's push is "message". If none comes, readLine blocks.
			do {
				push = new JSONObject(owner.in.readLine());
			} while (!"message".equals(push.optString("push")));
			assertEquals("收到", push.getJSONObject("data").getString("content"));
			// The push must carry this group's id and the member as sender, so the message reached
			// the group and not a private chat.
			assertEquals(grpId, push.getJSONObject("data").getLong("groupId"));
			assertEquals(member, push.getJSONObject("data").getLong("fromUserId"));
		}
	}

	@Test
	public void aMemberLeavesFromTheProfileAndAnAdminFromTheSettings() throws Exception {
		State state = AppHost.backend().state;
		long grpId = group(token("13700000711", "留守群主"), "来去群", 0, 0);
		long member = register("13700000712", "过客");
		long admin = register("13700000713", "前管理");
		synchronized (state) {
			state.groups.get(grpId).members.addAll(Arrays.asList(member, admin));
			state.groups.get(grpId).admins.add(admin);
		}
		login("13700000712");
		GroupDetailsActivity details = details(grpId);
		shadowOf(details).clickMenuItem(R.id.btn_setting);
		// For a plain member the settings menu item asks to leave at once instead of opening the
		// settings screen; confirming leaves the group.
		FriendsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertTrue(toast("退群成功！"));
		assertTrue(details.isFinishing());
		assertFalse(state.groupMembers(grpId).contains(member));
		AppHost.reset();

		login("13700000713");
		GroupDetailsActivity adminDetails = details(grpId);
		shadowOf(adminDetails).clickMenuItem(R.id.btn_setting);
		Activity information = AppHost.next(adminDetails);
		// The upgrade row is hidden for an admin, who still gets the settings screen and its leave
		// button.
		assertFalse(information.findViewById(R.id.group_information_upgrade_layout).isShown());
		information.findViewById(R.id.group_information_btn).performClick();
		FriendsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertTrue(toast("退群成功！"));
		assertTrue(information.isFinishing());
		assertEquals(Arrays.asList(state.groups.get(grpId).owner), state.groupMembers(grpId));
		// Leaving also takes the admin role away, so the admin set ends up empty.
		assertTrue(state.groups.get(grpId).admins.isEmpty());
	}

	@Test
	public void aRemovedMembersChatClosesAndDoesNotOpenAgain() throws Exception {
		State state = AppHost.backend().state;
		String owner = token("13700000721", "清理者");
		long grpId = group(owner, "严格群", 0, 0);
		long member = register("13700000722", "被请出的");
		synchronized (state) {
			state.groups.get(grpId).members.add(member);
		}
		login("13700000722");
		// This screen is opened with a grp_id extra rather than groupId, and the same intent is
		// reused for the second launch.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("grp_id", grpId);
		Activity chat = AppHost.launch(intent);
		// Waits out a full second so the chat has settled before the check that it is still open.
		AppHost.waitFor(() -> false, 1);
		assertFalse(chat.isFinishing());
		// The owner removes the member over HTTP while the chat is open, and the open chat
		// finishes by itself.
		AppHost.post("gmember/remove_member", "access_token", owner, "grpId", String.valueOf(grpId), "toUid", String.valueOf(member));
		assertTrue(AppHost.waitFor(chat::isFinishing, 10));
		// Relaunching the same intent shows the not-a-member toast and finishes at once.
		Activity again = AppHost.launch(intent);
		assertTrue(toast("你还不是该群的成员"));
		assertTrue(again.isFinishing());
	}

	@Test
	public void theWizardWantsANameAndTakesFiveDifferentTagsOfTwoToSevenCharacters() throws Exception {
		Activity name = Robolectric.buildActivity(CreateGroupNameActivity.class).setup().get();
		View next = name.findViewById(R.id.txt_next);
		// The next button can't be clicked while the name box is empty or holds only spaces.
		assertFalse(next.isClickable());
		type(name, R.id.txt_group_nick, "  ");
		assertFalse(next.isClickable());
		// The slash is dropped as it is typed, and the remaining text makes next clickable.
		type(name, R.id.txt_group_nick, "车/队");
		assertEquals("车队", ((TextView) name.findViewById(R.id.txt_group_nick)).getText().toString());
		assertTrue(next.isClickable());
		next.performClick();
		Activity brief = AppHost.next(name);
		// The brief is left empty and the wizard still moves on, so an introduction is optional.
		brief.findViewById(R.id.txt_next_brief).performClick();
		Activity tags = AppHost.next(brief);
		View add = tags.findViewById(R.id.txt_add_sign);
		// A single character leaves the add button unclickable, since tags need at least two
		// characters.
		type(tags, R.id.edit_group_tag, "开");
		assertFalse(add.isClickable());
		// Trace: 开黑 is added, the repeat is refused, and the next four fill five tags. The seventh
		// try, 夜猫子, is refused by the limit of five, not by its length.
		String[] attempts = {"开黑", "开黑", "休闲", "竞技", "萌新", "大神", "夜猫子"};
		String[] toasts = {null, "不能添加重复标签", null, null, null, null, "最多只能选择5个标签"};
		for (int i = 0; i < attempts.length; i++) {
			type(tags, R.id.edit_group_tag, attempts[i]);
			add.performClick();
			if (toasts[i] != null) {
				assertTrue(toast(toasts[i]));
			}
		}
		View flow = tags.findViewById(R.id.create_group_flowlayout);
		assertEquals(Arrays.asList("开黑", "休闲", "竞技", "萌新", "大神"), AppHost.texts(flow));
		((ViewGroup) flow).getChildAt(0).findViewById(R.id.layout_label_item_btnDelete).performClick();
		assertEquals(Arrays.asList("休闲", "竞技", "萌新", "大神"), AppHost.texts(flow));
	}

	@Test
	public void recommendedGroupsStayShownThroughEveryUpdateWhenTheyFillWholeBatches() throws Exception {
		String owner = token("13700000781", "十五群主");
		State state = AppHost.backend().state;
		// Tops the group count up to a multiple of 15. For example a count of 7 starts i at 7 and
		// adds 8 groups, giving 15; a count that is already a multiple adds 15 more.
		for (int i = state.groups.size() % 15; i < 15; i++) {
			group(owner, "远邻" + i, -70.0, -30.0);
		}
		int total = state.groups.size();
		register("13700000782", "换批的人");
		login("13700000782");
		Activity more = Robolectric.buildActivity(MoreGroupActivity.class).setup().get();
		AppHost.waitFor(() -> false, 1);
		FriendsTest.simulateLocation(more, -70.0, -30.0);
		ListView list = (ListView) more.findViewById(R.id.recommend_group_list);
		assertTrue(AppHost.waitFor(() -> list.getCount() == 15, 10));
		// Taps 2 × total / 15 − 1 times. A total of 15 gives one tap and 30 gives three, so with
		// the first load every batch is shown twice and each must hold 15 rows.
		for (int tap = 1; tap < 2 * total / 15; tap++) {
			more.findViewById(R.id.txt_update).performClick();
			assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10));
			assertEquals(15, list.getCount());
		}
	}
}
