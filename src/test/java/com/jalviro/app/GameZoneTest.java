/*
 * Robolectric tests of the game zone: the armory's weapon details and two-weapon comparison, game
 * roles bound to an account, the gift shop, exchanges and the player's own gifts, the daily
 * sign-in credit and the task and privilege screens. Each test resets AppHost, seeds accounts and
 * bindings through AppHost.signUp, AppHost.post or the backend's State, and then taps through the
 * activities with Robolectric shadows. Activities started for a result are launched by hand and
 * given their result back through the shadow, because Robolectric does not return results on its
 * own. The static lastDayMillis in HomeActivity controls whether a login counts as the day's
 * sign-in, so it is set before each login that would otherwise change the credits.
 */
package com.jalviro.app;

import static com.jalviro.app.AppHost.tap;
import static com.jalviro.app.AppHost.toast;
import static com.jalviro.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import com.jalviro.app.activity.ArmoryActivity;
import com.jalviro.app.activity.ArmoryConstrastActivity;
import com.jalviro.app.activity.ArmoryDetailActivity;
import com.jalviro.app.activity.GameRoleDetailsActivity;
import com.jalviro.app.activity.GameRoleInfoActivity;
import com.jalviro.app.activity.GiftActivity;
import com.jalviro.app.activity.GiftInfoActivity;
import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.activity.MyGiftActivity;
import com.jalviro.app.activity.PictureActivity;
import com.jalviro.app.activity.PrivilegeActivity;
import com.jalviro.app.activity.TaskListActivity;
import com.jalviro.qmqzzs.model.Gun;

import standin.State;

/** The game zone: weapons, game roles, gifts, tasks and the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class GameZoneTest {

	@Before
	public void setUp() throws Exception {
		// The backend is obtained first, and then the shared app state is reset.
		AppHost.backend();
		AppHost.reset();
	}

	/** The weapon list of the armory's first tab, once it shows the weapon. */
	private static ListView weapons(Activity armory, String weapon) throws Exception {
		// The pager keeps pages next to the current one as children. The page whose left edge is
		// at 0 is the one on screen, so only its list is taken.
		ViewPager pager = armory.findViewById(R.id.viewpager);
		ListView[] list = new ListView[1];
		assertTrue(AppHost.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (page.getLeft() == 0 && texts(page).contains(weapon)) {
					list[0] = page.findViewById(R.id.list_view_armory);
				}
			}
			return list[0] != null;
		}, 10));
		return list[0];
	}

	/** The row of the list that shows the text. */
	private static View row(ListView list, String text) {
		// Only laid-out children are searched, so the row has to be on screen. When it is not
		// found, the error lists every text the list shows.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** The latest toast, once the main looper has run what was posted. */
	/** Taps the title bar's share button: a screenshot goes up and the share choices show. */
	private static void share(Activity screen) throws Exception {
		// Earlier dialogs are cleared first so that a dialog left over from before cannot satisfy
		// the wait below.
		ShadowDialog.reset();
		// Posted work such as the title bar setup is run before the share button is looked up in
		// the window.
		shadowOf(Looper.getMainLooper()).idle();
		screen.getWindow().getDecorView().findViewById(R.id.btn_share).performClick();
		assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.gridView) != null, 10));
	}

	@Test
	public void aWeaponShowsItsDetailsAndTwoAreCompared() throws Exception {
		Activity armory = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ArmoryActivity.class));
		ListView list = weapons(armory, "M4A1");
		View m4 = row(list, "M4A1");
		// An item click is simulated with the row's own position, the same as a tap would give;
		// the id of 0 is not used to pick the item.
		list.performItemClick(m4, list.getPositionForView(m4), 0);
		Activity detail = AppHost.next(armory);
		assertTrue(detail instanceof ArmoryDetailActivity);
		assertEquals("武器详情", detail.getActionBar().getTitle().toString());
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("M4A1", "2", "M4A1：弹匣容量30发", "28")));
		((ViewGroup) detail.findViewById(R.id.layout_armorydetail_flashs)).getChildAt(0).performClick();
		assertEquals("射速28", toast());
		detail.findViewById(R.id.img_armorydetail_pic).performClick();
		Intent picture = shadowOf(detail).getNextStartedActivity();
		assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
		share(detail);

		// Picking a first weapon relabels the other rows with the start prompt, and a second pick
		// from one of them opens the comparison at once.
		row(list, "M4A1").findViewById(R.id.rdobtn_add_contrast).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(row(list, "AK47")).contains("开始对比"));
		row(list, "AK47").findViewById(R.id.rdobtn_add_contrast).performClick();
		Activity compare = AppHost.next(armory);
		assertTrue(compare instanceof ArmoryConstrastActivity);
		assertEquals("武器对比", compare.getActionBar().getTitle().toString());
		// The comparison keeps the pick order: the first weapon picked is shown in the first slot.
		assertEquals("M4A1", texts(compare.findViewById(R.id.txt_armoayconstrast_name_one)).get(0));
		assertEquals("AK47", texts(compare.findViewById(R.id.txt_armoayconstrast_name_two)).get(0));
		share(compare);
	}

	/** Binds a seeded role of game 53 to the account, as the game's authorisation does. */
	private static void bind(String token, long serverId, long roleId) throws Exception {
		// The backend endpoint is called directly with the token, so the bindings exist before the
		// app ever loads the role list.
		AppHost.post("game/bind_user_gameRole_relation", "access_token", token, "gameId", "53", "serverId", String.valueOf(serverId),
				"roleId", String.valueOf(roleId));
	}

	/** Opens a role of the list, as a tap does; gives the request and the details screen once loaded. */
	private static GameRoleDetailsActivity openRole(Activity roles, String name) throws Exception {
		ListView list = roles.findViewById(R.id.game_role_info_listview);
		View role = row(list, name);
		// The tap starts the details screen for a result.
		list.performItemClick(role, list.getPositionForView(role), 0);
		// The request is only peeked so that it stays queued and back can take it later to return
		// the result.
		ShadowActivity.IntentForResult request = shadowOf(roles).peekNextStartedActivityForResult();
		GameRoleDetailsActivity details = (GameRoleDetailsActivity) AppHost.launch(request.intent);
		// The details screen counts as loaded once its scroll view is shown.
		assertTrue(AppHost.waitFor(() -> details.findViewById(R.id.scrollView_role_details).isShown(), 10));
		return details;
	}

	/** Goes back from a role's details to the list, handing the list the result. */
	private static void back(Activity roles, Activity details) {
		// Pressing back sets the details screen's result.
		details.onBackPressed();
		ShadowActivity.IntentForResult request = shadowOf(roles).getNextStartedActivityForResult();
		// Handing the result to the list is what makes the list reload, so that it shows the new
		// main role or the removal.
		shadowOf(roles).receiveResult(request.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
	}

	@Test
	public void myRolesShowTheirDetailsAndAreMadeMainAndUnbound() throws Exception {
		String token = AppHost.signUp("13900000601", "角色甲");
		// The first role bound becomes the main role, which is why its row starts with the
		// main-role icon.
		bind(token, 1, 101);
		bind(token, 1, 102);
		Activity home = AppHost.logIn("13900000601");
		home.findViewById(R.id.layout_tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.layout_game).performClick();
		Activity roles = AppHost.next(home);
		assertTrue(roles instanceof GameRoleInfoActivity);
		ListView list = roles.findViewById(R.id.game_role_info_listview);
		assertTrue(AppHost.waitFor(() -> texts(list).containsAll(Arrays.asList("夜鹰", "沙漠之狐")), 10));
		assertTrue(row(list, "夜鹰").findViewById(R.id.img_main_role).isShown());

		GameRoleDetailsActivity fox = openRole(roles, "沙漠之狐");
		View screen = fox.getWindow().getDecorView();
		// The message of this assertion is the full text list of the screen, so a failure shows
		// what the screen actually showed.
		assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("沙漠之狐", "VIP1", "18", "猎鹰战队", "57%", "12", "装备1")));
		fox.findViewById(R.id.txt_roledetail_copy).performClick();
		assertEquals("复制成功!", toast());
		ClipboardManager clipboard = (ClipboardManager) fox.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying puts the role's id on the clipboard, which matches the second role bound above.
		assertEquals("102", clipboard.getText().toString());
		fox.findViewById(R.id.btn_set_mainrole).performClick();
		assertTrue(AppHost.waitFor(() -> "设置主角色成功".equals(ShadowToast.getTextOfLatestToast()), 10));
		State.Account account = AppHost.backend().state.accountByPhone("13900000601");
		assertEquals(102, account.masterRole.optLong("roleId"));
		back(roles, fox);
		assertTrue(AppHost.waitFor(() -> row(list, "沙漠之狐").findViewById(R.id.img_main_role).isShown(), 10));

		GameRoleDetailsActivity hawk = openRole(roles, "夜鹰");
		hawk.findViewById(R.id.btn_delete_role).performClick();
		// A successful removal closes the details screen, so the test waits for it to finish
		// before it checks the toast and the backend.
		assertTrue(AppHost.waitFor(hawk::isFinishing, 10));
		assertEquals("删除角色成功", toast());
		assertEquals(1, account.roles.size());
		// Same hand-off as back, except that the screen has already closed itself.
		ShadowActivity.IntentForResult request = shadowOf(roles).getNextStartedActivityForResult();
		shadowOf(roles).receiveResult(request.intent, shadowOf(hawk).getResultCode(), shadowOf(hawk).getResultIntent());
		assertTrue(AppHost.waitFor(() -> !texts(list).contains("夜鹰") && texts(list).contains("沙漠之狐"), 10));
	}

	/** Taps the list's first row that shows the text, as far down as it lies. */
	/** When the home screen last signed in, as the running process remembers it (-1: not yet). */
	static void setLastSignIn(long millis) throws Exception {
		// The field is private and static, so it is set by reflection and then lasts for the rest
		// of the process, across AppHost.reset. Setting it to now makes the next login skip the
		// sign-in, while -1 makes it try one.
		Field field = HomeActivity.class.getDeclaredField("lastDayMillis");
		field.setAccessible(true);
		((AtomicLong) field.get(null)).set(millis);
	}

	/** Taps the button of the dialog on top. */
	private static void confirm(String button) {
		// Runs the looper after the click so that the dialog's action and any dialog it opens have
		// happened before the test goes on.
		AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aGiftIsExchangedItsCodeCopiedAndListedAmongMyGifts() throws Exception {
		AppHost.signUp("13900000611", "礼包甲");
		State.Account account = AppHost.backend().state.accountByPhone("13900000611");
		// The sign-in is skipped so the balance stays exactly 30. Exchanging the 20-credit gift
		// then leaves 30 − 20 = 10, as checked below.
		account.credits = 30;
		setLastSignIn(ShadowSystem.currentTimeMillis());
		Activity home = AppHost.logIn("13900000611");
		home.findViewById(R.id.layout_tab_information).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.layout_shoppakage_btn).performClick();
		Activity shop = AppHost.next(home);
		assertTrue(shop instanceof GiftActivity);
		ListView list = shop.findViewById(R.id.list_view);
		// rows also builds rows that are off screen, so this sees the whole list, including the
		// header with the user's name and credits.
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(list).contains("周末狂欢礼包"), 10));
		assertTrue(FriendsTest.rows(list).toString(), FriendsTest.rows(list).containsAll(Arrays.asList("礼包甲", "30", "70积分")));
		AppHost.withText(list, "我的礼包").performClick();
		assertEquals(MyGiftActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		tap(list, "周末狂欢礼包");
		Activity gift = AppHost.next(shop);
		assertTrue(gift instanceof GiftInfoActivity);
		TextView exchange = gift.findViewById(R.id.txt_exchange);
		assertTrue(AppHost.waitFor(() -> exchange.isShown() && "兑换".equals(exchange.getText().toString()), 10));
		String left = ((TextView) gift.findViewById(R.id.txt_num)).getText().toString();
		assertTrue(left, left.matches("剩余 \\d+ 个"));
		exchange.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("兑换需要消耗20积分，确定兑换吗？"));
		confirm("确定");
		assertTrue(AppHost.waitFor(() -> "兑换成功!".equals(ShadowToast.getTextOfLatestToast()), 10));
		String code = account.giftCodes.values().iterator().next();
		assertEquals(10, account.credits);
		assertEquals("兑换码：" + code, exchange.getText().toString());
		// The remaining count is parsed from the text shown before the exchange and lowered by
		// one. For example, "剩余 8 个" becomes "剩余7个", because the text after an exchange has no
		// spaces.
		assertEquals("剩余" + (Integer.parseInt(left.replaceAll("\\D", "")) - 1) + "个", ((TextView) gift.findViewById(R.id.txt_num)).getText().toString());
		// Once exchanged, the same button copies the code instead of exchanging again.
		exchange.performClick();
		assertEquals("兑换码" + code + "已复制到剪贴板", toast());
		assertEquals(code, ((ClipboardManager) gift.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		shadowOf(gift).clickMenuItem(R.id.btn_rule);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("每个账号限领一次"));

		shadowOf(shop).clickMenuItem(R.id.btn_my_gift);
		Activity mine = AppHost.next(shop);
		assertTrue(mine instanceof MyGiftActivity);
		ListView myList = mine.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(myList).contains("周末狂欢礼包"), 10));
		// Only gifts this account exchanged are listed, so a gift it never exchanged must not
		// appear.
		assertEquals(false, FriendsTest.rows(myList).contains("精英礼包"));
	}

	@Test
	public void theFirstLoginOfADaySignsInAndTheTasksShowTheCredit() throws Exception {
		AppHost.signUp("13900000621", "签到甲");
		State.Account account = AppHost.backend().state.accountByPhone("13900000621");
		// -1 makes this process treat the coming login as the first of the day, so it signs in and
		// earns 5 credits.
		setLastSignIn(-1);
		Activity home = AppHost.logIn("13900000621");
		assertTrue(AppHost.waitFor(() -> "签到成功，积分+5".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals(5, account.credits);

		home.findViewById(R.id.layout_tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.layout_task).performClick();
		Activity tasks = AppHost.next(home);
		assertTrue(tasks instanceof TaskListActivity);
		View screen = tasks.getWindow().getDecorView();
		assertTrue(AppHost.waitFor(() -> texts(screen).contains("5/20") && texts(screen).contains("主线任务"), 10));
		// The whole screen is checked in order: the level bar with 5 of 20 credits, the daily
		// tasks with sign-in done once, and the main-line tasks.
		assertEquals("[LV1, LV2, 5/20, 日常任务, 每日签到, 1/1, 发表帖子, 0/3, 回复帖子, 0/5, 发布点滴, 0/3, 分享给好友, 0/1, 主线任务, 完善个人资料, 0/1, 任务]",
				ChatTest.texts(screen).toString());

		// the app starts again the same day: no second sign-in
		AppHost.reset();
		// The process memory is cleared again, so only the backend can know that today's sign-in
		// is done. The credits staying at 5 show that it still refuses a second sign-in.
		setLastSignIn(-1);
		ShadowToast.reset();
		AppHost.logIn("13900000621");
		// This waits the full timeout so that a sign-in toast, if one came, would have replaced
		// the login toast.
		AppHost.waitFor(() -> false, 3);
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(5, account.credits);
	}

	@Test
	public void theMeTabsLevelOpensThePrivilegesWhoseButtonOpensTheTasks() throws Exception {
		AppHost.signUp("13900000625", "等级甲");
		Activity home = AppHost.logIn("13900000625");
		home.findViewById(R.id.layout_tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.lv).performClick();
		Activity privileges = AppHost.next(home);
		assertTrue(privileges instanceof PrivilegeActivity);
		privileges.findViewById(R.id.txt_level_btn).performClick();
		assertTrue(AppHost.next(privileges) instanceof TaskListActivity);
	}

	@Test
	public void theListExchangesAFreeGiftAndGiftsRefuseWhatTheUserCannotHave() throws Exception {
		AppHost.signUp("13900000631", "礼包乙");
		State.Account account = AppHost.backend().state.accountByPhone("13900000631");
		// No sign-in credit is added, so the account cannot afford the 100-credit gift and that
		// exchange is expected to fail.
		setLastSignIn(ShadowSystem.currentTimeMillis());
		AppHost.logIn("13900000631");
		Activity shop = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class));
		ListView list = shop.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> FriendsTest.rows(list).contains("精英礼包"), 10));
		assertTrue(FriendsTest.rows(list).contains("100积分"));
		View free = row(list, "新手礼包");
		assertEquals("[新手礼包, 金币x1000，经验卡x1, 兑换]", ChatTest.texts(free).toString());
		// The free gift's row can be exchanged straight from the list, and the row's button then
		// shows that it was exchanged.
		free.findViewById(R.id.txt_exchange).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		confirm("确定");
		assertTrue(AppHost.waitFor(() -> "兑换成功!".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals(1, account.giftCodes.size());
		assertEquals("[新手礼包, 金币x1000，经验卡x1, 已兑换]", ChatTest.texts(row(list, "新手礼包")).toString());

		tap(list, "精英礼包");
		Activity gift = AppHost.next(shop);
		TextView exchange = gift.findViewById(R.id.txt_exchange);
		assertTrue(AppHost.waitFor(() -> exchange.isShown() && "兑换".equals(exchange.getText().toString()), 10));
		exchange.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		confirm("确定");
		assertTrue(AppHost.waitFor(() -> "兑换失败!\n积分不足".equals(ShadowToast.getTextOfLatestToast()), 10));
		// A refused exchange leaves the button offering the exchange again, and no code is added.
		assertEquals("兑换", exchange.getText().toString());
		assertEquals(1, account.giftCodes.size());

		// logged out, the shop shows no header and an exchange asks for a login
		AppHost.reset();
		Activity anonymous = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GiftInfoActivity.class)
				.putExtra("key_gift_id", (long) account.giftCodes.keySet().iterator().next()));
		TextView button = anonymous.findViewById(R.id.txt_exchange);
		assertTrue(AppHost.waitFor(() -> button.isShown() && "兑换".equals(button.getText().toString()), 10));
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Without a session, the exchange dialog offers a login instead, and choosing it starts
		// the login screen.
		confirm("登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPickIsUndoneAndAComparisonStartsTheNextPickAfresh() throws Exception {
		Activity armory = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ArmoryActivity.class));
		ListView list = weapons(armory, "M4A1");
		row(list, "M4A1").findViewById(R.id.rdobtn_add_contrast).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(row(list, "M4A1")).contains("已加入对比"));
		row(list, "M4A1").findViewById(R.id.img_remove_contrast).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Undoing the only pick returns every row to the plain add label.
		assertTrue(texts(row(list, "M4A1")).contains("加入对比"));
		assertTrue(texts(row(list, "AK47")).contains("加入对比"));
		row(list, "AK47").findViewById(R.id.rdobtn_add_contrast).performClick();
		// A single pick, even after an undo, must not start a comparison.
		assertEquals(null, shadowOf(armory).getNextStartedActivity());
		row(list, "M4A1").findViewById(R.id.rdobtn_add_contrast).performClick();
		Intent compare = shadowOf(armory).getNextStartedActivity();
		// The gun that was picked second fills the first slot here, so the order of the extras
		// does not follow the order of the picks.
		assertEquals("M4A1", ((Gun) compare.getSerializableExtra("gun_one")).getName());
		assertEquals("AK47", ((Gun) compare.getSerializableExtra("gun_two")).getName());
		// Lets the list redraw after the comparison, because the checks below depend on the picks
		// having been cleared.
		shadowOf(Looper.getMainLooper()).idle();

		row(list, "AK47").findViewById(R.id.rdobtn_add_contrast).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(row(list, "AK47")).contains("已加入对比"));
		assertTrue(texts(row(list, "M4A1")).contains("开始对比"));
		// Tapping the picked weapon again undoes the pick instead of comparing it with itself.
		row(list, "AK47").findViewById(R.id.rdobtn_add_contrast).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(row(list, "M4A1")).contains("加入对比"));
		assertEquals(null, shadowOf(armory).getNextStartedActivity());
	}

	@Test
	public void theMainRoleCannotBeUnboundAndARoleUnboundElsewhereIsRefused() throws Exception {
		String token = AppHost.signUp("13900000641", "角色乙");
		bind(token, 1, 101);
		bind(token, 1, 102);
		AppHost.logIn("13900000641");
		State.Account account = AppHost.backend().state.accountByPhone("13900000641");
		Activity roles = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GameRoleInfoActivity.class)
				.putExtra("gameId", 53L).putExtra("uId", account.uid));
		ListView list = roles.findViewById(R.id.game_role_info_listview);
		assertTrue(AppHost.waitFor(() -> texts(list).contains("沙漠之狐"), 10));
		GameRoleDetailsActivity main = openRole(roles, "夜鹰");
		assertTrue(main.findViewById(R.id.img_main_role_icon).isShown());
		// The button row that holds set-main and remove is hidden for the main role, so it cannot
		// be removed from here.
		assertEquals(View.GONE, main.findViewById(R.id.btn_layout).getVisibility());
		back(roles, main);

		GameRoleDetailsActivity fox = openRole(roles, "沙漠之狐");
		// The role is unbound through the backend behind the open screen, so the app's own removal
		// targets a role that is already gone.
		AppHost.post("game/unbind_user_gameRole_relation", "access_token", token, "gameId", "53", "serverId", "1", "roleId", "102");
		fox.findViewById(R.id.btn_delete_role).performClick();
		assertTrue(AppHost.waitFor(() -> "该角色未绑定".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals(false, fox.isFinishing());
		// One role is left because the direct unbind above removed the other, and the refused
		// removal changes nothing more.
		assertEquals(1, account.roles.size());
	}
}
