/*
 * Exercises screens reached from the Me tab: the post area, blacklist, recommended friends, and
 * the photo picker's preview. Data is seeded through AppHost and through helpers of ChatTest,
 * FriendsTest and DynamicTest, then each screen is driven by taps while the test waits for the
 * expected texts. Follow-up screens are started from shadow intents with AppHost.next or
 * AppHost.launch. Where a child screen returns a result, the test passes it back with
 * receiveResult, so the parent's refresh after the result is exercised. The picker preview helper
 * only peeks at the started intent, leaving it queued for the caller to consume when passing the
 * result back.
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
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
import org.robolectric.util.ReflectionHelpers;

import com.jalviro.app.activity.AddAttentionActivity;
import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.PostInfoActivity;
import com.jalviro.app.activity.SendDynamicActivity;
import com.jalviro.app.activity.UserInfoActivity;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

/** The me tab's own screens: my posts, the blacklist, recommended friends, and the picture preview of the photo picker. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	@Before
	public void setUp() throws Exception {
		AppHost.backend();
		AppHost.reset();
	}

	/**
	 * Seeds one topic of each kind for the first user: one they published, one of the other user's
	 * they replied to, and one of the other user's they favourited.
	 */
	@Test
	public void myPostsAreaListsSentJoinedAndFavouritePostsAndOpensThem() throws Exception {
		String me = AppHost.signUp("13500000001", "发帖人");
		String other = AppHost.signUp("13500000002", "别人");
		post("topic/pub_topic", "access_token", me, "type", "1", "subject", "我发的帖", "content", "一");
		String joined = post("topic/pub_topic", "access_token", other, "type", "1", "subject", "我回的帖", "content", "二").getString("tid");
		post("topic/comment_2topic", "access_token", me, "tid", joined, "content", "顶", "imgfilesurl", "[]");
		String liked = post("topic/pub_topic", "access_token", other, "type", "1", "subject", "我藏的帖", "content", "三").getString("tid");
		post("mytopic/fav", "access_token", me, "tid", liked);
		Activity home = AppHost.logIn("13500000001");
		home.findViewById(R.id.layout_tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.layout_note).performClick();
		Activity area = AppHost.next(home);
		ListView sections = area.findViewById(R.id.postarea_listView);
		// Each section header carries its count in brackets, followed by that section's topics.
		assertTrue(AppHost.waitFor(() -> texts(sections).containsAll(Arrays.asList("发表的帖子(1)", "我发的帖", "参与的帖子(1)", "我回的帖")), 10));
		// Selecting position 2 scrolls down to the third section, the favourites, which may not be
		// laid out yet.
		sections.setSelection(2);
		assertTrue(AppHost.waitFor(() -> texts(sections).containsAll(Arrays.asList("感兴趣的帖子(1)", "我藏的帖")), 10));
		// Each section nests its own list; the last shown section is the favourites, whose first
		// row is the favourited topic.
		ListView favourites = sections.getChildAt(sections.getChildCount() - 1).findViewById(R.id.list_view);
		favourites.performItemClick(favourites.getChildAt(0), 0, 0);
		Activity post = AppHost.next(area);
		assertTrue(post instanceof PostInfoActivity);
		// The opened post shows its content and the favourited state for this user.
		assertTrue(AppHost.waitFor(() -> texts(post.getWindow().getDecorView()).containsAll(Arrays.asList("三", "已收藏")), 10));

		long otherUid = AppHost.backend().state.accountByPhone("13500000002").uid;
		Activity info = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("key_uid", otherUid));
		View card = info.findViewById(R.id.userinfo_centerbottom_forum).findViewById(R.id.layout_context);
		assertTrue(AppHost.waitFor(() -> texts(card).contains("我藏的帖"), 10));
		card.performClick();
		ListView theirs = AppHost.next(info).findViewById(R.id.postarea_listView);
		// The other user published both the replied and the favourited topics, so their area
		// counts 2 published and 0 joined.
		assertTrue(AppHost.waitFor(() -> texts(theirs).containsAll(Arrays.asList("发表的帖子(2)", "我藏的帖", "参与的帖子(0)")), 10));
	}

	@Test
	public void blacklistFromTheMeTabListsBlockedUsersAndLiftsOneFromItsProfile() throws Exception {
		ChatTest.register("13500000011", "拉黑者");
		long rude = ChatTest.register("13500000012", "喷子");
		long spam = ChatTest.register("13500000013", "广告号");
		HomeActivity home = ChatTest.login("13500000011");
		// Blocks both users from their profiles, confirming each time and waiting for the toast.
		// Toasts are reset between the two, so the second wait cannot match the first toast.
		for (long uid : new long[] {rude, spam}) {
			UserInfoActivity info = ChatTest.open(UserInfoActivity.class, "key_uid", uid);
			FriendsTest.menuAction(info, "加入黑名单");
			FriendsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
			assertTrue(AppHost.waitFor(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()), 10));
			ShadowToast.reset();
		}
		home.findViewById(R.id.layout_tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(home).clickMenuItem(R.id.btn_more);
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.square_popupwindow_listview);
		shadowOf(Looper.getMainLooper()).idle();
		// The menu row's text is the blacklist string followed by five spaces, and clickRow
		// matches the full text.
		ChatTest.clickRow(menu, home.getString(R.string.blacklist) + "     ");
		Activity blacklist = AppHost.next(home);
		ListView list = blacklist.findViewById(R.id.layout_fans_or_focus_listView);
		assertTrue(AppHost.waitFor(() -> ChatTest.texts(list).containsAll(Arrays.asList("喷子", "广告号")), 10));
		ChatTest.clickRow(list, "喷子");
		// The blacklist starts the profile for a result, so its list can refresh when the profile
		// returns.
		ShadowActivity.IntentForResult request = shadowOf(blacklist).getNextStartedActivityForResult();
		UserInfoActivity info = (UserInfoActivity) AppHost.launch(request.intent);
		FriendsTest.menuAction(info, "移出黑名单");
		FriendsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
		assertTrue(AppHost.waitFor(() -> "已移出黑名单".equals(ShadowToast.getTextOfLatestToast()), 10));
		info.onBackPressed();
		// Passing the profile's result back is what makes the blacklist drop the unblocked user
		// while keeping the other.
		shadowOf(blacklist).receiveResult(request.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertTrue(AppHost.waitFor(() -> !ChatTest.texts(list).contains("喷子"), 10));
		assertTrue(ChatTest.texts(list).contains("广告号"));
	}

	@Test
	public void recommendedFriendsFollowAfterTheNewUserPicksAServerArea() throws Exception {
		ChatTest.register("13500000022", "推荐甲");
		ChatTest.register("13500000023", "推荐乙");
		// A freshly registered account with only a nickname set takes the new-user path on login.
		String token = AppHost.register("13500000021", "pw123456").getString("access_token");
		AppHost.post("user/modify_user_info", "access_token", token, "nickName", "新玩家");
		// The recommended list is fetched from the backend directly to give the order the screen
		// must show.
		JSONArray recommended = AppHost.post("relation/get_recomm_fri", "access_token", token, "page", "1").getJSONArray("list");
		assertTrue(ApiRequest.fetchConfig(RuntimeEnvironment.getApplication())); // as the start screen does
		HomeActivity home = ChatTest.login("13500000021");
		// On login, the new user is asked to pick a server area in a dialog; choosing row 1 and
		// confirming leads on to the recommended friends.
		assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5));
		ListView servers = FriendsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		shadowOf(servers).performItemClick(1);
		FriendsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		// A one-slot array lets the lambda store the intent it finds, because a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null, 10));
		Activity attention = AppHost.launch(next[0]);
		ListView list = attention.findViewById(R.id.add_attention_list_view);
		assertTrue(AppHost.waitFor(() -> list.getAdapter() != null, 10));
		List<Long> listed = new ArrayList<Long>();
		for (int i = 0; i < list.getCount(); i++) {
			listed.add(((UserInfo) list.getAdapter().getItem(i)).getUid());
		}
		List<Long> expected = new ArrayList<Long>();
		for (int i = 0; i < recommended.length(); i++) {
			expected.add(recommended.getJSONObject(i).getLong("uid"));
		}
		assertEquals(expected, listed);
		// Rows start checked. Unchecking the last one must leave every other recommended friend
		// followed.
		list.setSelection(listed.size() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.pictures_selected, lastCheckMark(list));
		// The tap lands on the row itself, which toggles the check mark.
		list.getChildAt(list.getChildCount() - 1).performClick(); // on the row, off the name that opens the profile
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.picture_unselected, lastCheckMark(list));
		attention.findViewById(R.id.add_attention_btn).performClick();
		assertTrue(AppHost.waitFor(attention::isFinishing, 10));
		assertEquals("添加好友成功!", ShadowToast.getTextOfLatestToast());
		Set<Long> followed = AppHost.backend().state.friendsOf(AppHost.backend().state.accountByPhone("13500000021").uid);
		// The backend's follow set is exactly the listed uids minus the last one, the only one
		// unchecked.
		assertEquals(new HashSet<Long>(listed.subList(0, listed.size() - 1)), followed);
	}

	@Test
	public void aFailedBatchOfRecommendedFriendsIsRetriedFromItsTip() throws Exception {
		AppHost.signUp("13500000031", "换批者");
		AppHost.logIn("13500000031");
		ActivityController<AddAttentionActivity> screen = Robolectric.buildActivity(AddAttentionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddAttentionActivity.class).putExtra("datalist", new ArrayList<UserInfo>())).create();
		Activity attention = screen.get();
		// a tap on add before the chat manager is bound leaves no progress dialog that nothing closes
		attention.findViewById(R.id.add_attention_btn).performClick();
		assertFalse(((ProgressDialogWrapper) ReflectionHelpers.getField(attention, "progressDialog")).isShowing());
		// The remaining lifecycle steps run only after the early tap has been checked.
		screen.start().postCreate(null).resume().visible();
		assertTrue(AppHost.waitFor(() -> ((ListView) attention.findViewById(R.id.add_attention_list_view)).getAdapter() != null, 10));
		View failed = attention.findViewById(R.id.txt_load_failed);
		View loading = attention.findViewById(R.id.layout_load);
		// The old proxy port is kept to be restored after the failed load.
		String port = System.getProperty("http.proxyPort");
		// Port 0 asks the system for a free port; the socket closes when the try ends, so requests
		// through the proxy on that port are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			shadowOf(attention).clickMenuItem(R.id.refresh_attention_data);
			// The refresh fails against the closed port, and the failure tip shows; finally
			// restores the proxy port even if the wait fails.
			assertTrue(AppHost.waitFor(failed::isShown, 10));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The retry runs with the proxy restored: the loading view shows at once and hides when
		// the batch arrives.
		failed.performClick();
		assertTrue(loading.isShown());
		assertTrue(AppHost.waitFor(() -> !loading.isShown(), 10));
	}

	@Test
	public void aPictureIsPreviewedPickedAndSentFromThePicker() throws Exception {
		AppHost.signUp("13500000041", "看图人");
		AppHost.logIn("13500000041");
		// Provides three pictures for the picker's grid, which the index labels below count as 3.
		DynamicTest.pictures(3);
		Activity send = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SendDynamicActivity.class));
		Activity picker = DynamicTest.openPicker(send);
		GridView photos = picker.findViewById(R.id.photo_gridView_show_pic);
		assertTrue(AppHost.waitFor(() -> photos.getChildCount() == 3, 10));
		// Preview opens on the second picture, labelled "2/3".
		Activity preview = preview(picker, photos, 1);
		ImageButton select = preview.findViewById(R.id.photo_picture_cbx_select);
		assertEquals(R.drawable.picture_unselected, shadowOf(select.getDrawable()).getCreatedFromResId());
		select.performClick();
		assertEquals(R.drawable.pictures_selected, shadowOf(select.getDrawable()).getCreatedFromResId());
		// The send button counts one picked picture out of a limit of 9.
		assertTrue(AppHost.texts(preview.getWindow().getDecorView()).contains("发送(1/9)"));
		preview.onBackPressed();
		// The preview started for a result; passing its result back is what marks the picture in
		// the grid.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		ImageButton picked = photos.getChildAt(1).findViewById(R.id.photo_select_item_select);
		assertEquals(R.drawable.pictures_selected, shadowOf(picked.getDrawable()).getCreatedFromResId());

		// Second pass: open the first picture, page to the third, pick it and confirm with the OK
		// button.
		preview = preview(picker, photos, 0);
		ViewPager pager = preview.findViewById(R.id.photo_explorer_viewPager);
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// The index label is one-based, so pager item 2 reads "3/3".
		assertEquals("3/3", ((TextView) preview.findViewById(R.id.photo_picture_text_index)).getText().toString());
		preview.findViewById(R.id.photo_picture_cbx_select).performClick();
		preview.getWindow().getDecorView().findViewById(R.id.btn_photo_pic_ok).performClick();
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		assertTrue(picker.isFinishing());
		List<File> sent = DynamicTest.Gallery.pictures;
		// The picker returns the paths of the pictures at grid positions 1 and 2, in order, under
		// image_list.
		assertEquals(Arrays.asList(sent.get(1).getPath(), sent.get(2).getPath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("image_list"));
	}

	/** Taps a picture of the picker's grid; gives the preview it opens, showing that picture. */
	private static Activity preview(Activity picker, GridView photos, int position) throws Exception {
		photos.getChildAt(position).findViewById(R.id.photo_select_item_image).performClick();
		// peek leaves the started intent queued, so the caller can later take it with
		// getNextStartedActivityForResult when passing the result back.
		Activity preview = AppHost.launch(shadowOf(picker).peekNextStartedActivityForResult().intent);
		// The label is position plus one over the three pictures, for example position 0 gives
		// "1/3".
		assertEquals((position + 1) + "/3", ((TextView) preview.findViewById(R.id.photo_picture_text_index)).getText().toString());
		// Each pager page tags a view with "tag" plus its position; its parent is the page holding
		// the photo and its spinner.
		View page = ((View) preview.findViewById(R.id.photo_explorer_viewPager).findViewWithTag("tag" + position).getParent());
		// The spinner hides once the picture has loaded, after which the photo view must hold a
		// bitmap.
		assertTrue(AppHost.waitFor(() -> !page.findViewById(R.id.progressbar_circular).isShown(), 10));
		assertTrue(((ImageView) page.findViewById(R.id.photo_view)).getDrawable() instanceof BitmapDrawable);
		return preview;
	}

	/** The check mark of the list's last shown row. */
	private static int lastCheckMark(ListView list) {
		// The check mark is the left compound drawable, index 0, of the row's add text; its
		// resource id tells checked from unchecked.
		TextView mark = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.layout_friend_item_txt_add);
		return shadowOf(mark.getCompoundDrawables()[0]).getCreatedFromResId();
	}
}
