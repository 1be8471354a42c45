/*
 * Robolectric tests drive the app's dynamics screens against a backend whose state the test reads
 * directly, reached through AppHost. Each test signs up accounts, seeds dynamics, comments and
 * praises with direct post calls, logs in, launches an activity, then polls with AppHost.waitFor
 * until the loaded rows or texts appear. Gallery serves the picture files written by pictures()
 * through the media store, so the photo picker has something to list. Results between activities
 * are handed over with receiveResult, because each activity is launched on its own. The helpers
 * row, rows, shown and dialog idle the main looper before reading views, so list rows and dialogs
 * exist when they are inspected.
 */
package com.jalviro.app;

import static com.jalviro.app.AppHost.toast;
import static com.jalviro.app.AppHost.post;
import static com.jalviro.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.jalviro.app.activity.AllDyNamicActivity;
import com.jalviro.app.activity.DynamicDetailsActivity;
import com.jalviro.app.activity.DynamicMessageActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.activity.PraiseDynamicActivity;
import com.jalviro.app.activity.PraiseMeActivity;
import com.jalviro.app.activity.SendDynamicActivity;
import com.jalviro.app.activity.TopicDetailsActivity;
import com.jalviro.app.activity.UserInfoActivity;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.Dynamic;

import standin.Backend;
import standin.State;

/** Dynamics ("点滴"): writing one, its details, topics, a user's dynamics and the messages they bring. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {
	/**
	 * Read directly to look up account uids by phone and, in the topic test, to mark a dynamic as
	 * essence without any request.
	 */
	private Backend backend;

	/**
	 * The backend is taken before AppHost.reset. Reset is also what logs the reader out in the
	 * gone-dynamic test, so each test starts logged out and logs in itself.
	 */
	@Before
	public void setUp() throws Exception {
		backend = AppHost.backend();
		AppHost.reset();
	}

	/** The device's pictures, as the media store lists them. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so it is shared by every test; pictures() clears it before refilling, so only
		 * the latest call's files are listed.
		 */
		static final List<File> pictures = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every query gets the same two columns whatever projection, selection or sort it asks
			// for: the file path, and the file's modification time as the date taken. There is one
			// row per file, in list order.
			MatrixCursor cursor = new MatrixCursor(new String[] {"_data", "datetaken"});
			for (File picture : pictures) {
				cursor.addRow(new Object[] {picture.getAbsolutePath(), picture.lastModified()});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes are not supported here: insert gives null, and delete and update report zero
		 * rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * Writes count PNG files into DCIM under the app's external files directory, each 60+i pixels
	 * wide and 40 high so no two are alike; count 3 gives widths 60, 61 and 62. It then registers
	 * Gallery under the media store authority and marks external storage as mounted, so the picker
	 * reads these files.
	 */
	static void pictures(int count) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
		dir.mkdirs();
		Gallery.pictures.clear();
		for (int i = 0; i < count; i++) {
			File picture = new File(dir, "p" + i + ".png");
			ImageIO.write(new BufferedImage(60 + i, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
			Gallery.pictures.add(picture);
		}
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void aDynamicIsWrittenInATopicWithAFaceAndPictures() throws Exception {
		AppHost.signUp("13600000601", "点滴甲");
		AppHost.logIn("13600000601");
		// the configuration (faces) the app fetches at its start
		ApiRequest.fetchConfig(RuntimeEnvironment.getApplication());
		// Three pictures, so the picker grid later shows exactly three cells.
		pictures(3);
		Activity topic = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class).putExtra("topicId", 1L));
		// Topic 1's title comes from the backend, so waiting for it ensures the topic has loaded
		// before its send menu is used.
		assertTrue(AppHost.waitFor(() -> "晒晒我的战绩".equals(String.valueOf(topic.getActionBar().getTitle())), 10));
		shadowOf(topic).clickMenuItem(R.id.btn_title_send_dynamic);
		// The topic starts the writing screen for a result; the request is kept so the writer's
		// result can be handed back at the end.
		ShadowActivity.IntentForResult request = shadowOf(topic).getNextStartedActivityForResult();
		Activity send = AppHost.launch(request.intent);
		assertEquals("#晒晒我的战绩#", ((TextView) send.findViewById(R.id.send_dynamic_txt_topic)).getText().toString());
		EditText content = send.findViewById(R.id.send_dynamic_edit_content);
		content.setText("五杀");
		// Puts the cursor after the two typed characters, where the chosen face is inserted.
		content.setSelection(2);
		send.findViewById(R.id.send_dynamic_btn_face).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView faces = (GridView) shown(send.findViewById(R.id.send_dynamic_face_view), GridView.class);
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		// Worked count: the two typed characters plus the face make three units, so 200 − 3 = 197
		// remain. The face counts as one unit although it is stored as its longer code, checked
		// below.
		assertEquals("197/200", ((TextView) send.findViewById(R.id.send_dynamic_txt_input_num)).getText().toString());

		Activity picker = openPicker(send);
		GridView photos = picker.findViewById(R.id.photo_gridView_show_pic);
		assertTrue(AppHost.waitFor(() -> photos.getChildCount() == 3, 10));
		photos.getChildAt(0).findViewById(R.id.photo_select_item_select).performClick();
		photos.getChildAt(2).findViewById(R.id.photo_select_item_select).performClick();
		// Only the first and third pictures are selected, so the stored dynamic must hold two
		// images.
		picker.getWindow().getDecorView().findViewById(R.id.btn_send_pic).performClick();
		// The picker's result is fed to the writer by hand, since the two activities were launched
		// separately.
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(send).clickMenuItem(R.id.btn_send_post);
		// The writer finishes itself only after the post succeeds, so waiting on isFinishing waits
		// for the upload.
		assertTrue(AppHost.waitFor(send::isFinishing, 10));

		// The new id is read from the Dynamic that the writer returns as its result extra.
		long dynamicId = ((Dynamic) shadowOf(send).getResultIntent().getSerializableExtra("dynamic")).getDynamicId();
		JSONObject held = post("dynamic/get_dynamic_info", "dynamicId", "" + dynamicId);
		assertEquals("五杀{:daxiao:}", held.getString("content"));
		assertEquals(1, held.getLong("topicCode"));
		assertEquals(2, held.getJSONArray("imgs").length());
		// After the writer's result is handed back, the topic shows the new dynamic in row 3, its
		// first dynamic row. As the topic test shows, rows 1 and 2 hold the topic's intro and its
		// tab row.
		shadowOf(topic).receiveResult(request.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		ListView list = topic.findViewById(R.id.topic_listview);
		assertTrue(AppHost.waitFor(() -> texts(row(list, 3)).contains("五杀{:daxiao:}"), 10));
	}

	/** Taps the add cell of a writing screen's pictures and picks the album; gives the picker, as the device delivers its intent. */
	static Activity openPicker(Activity send) throws Exception {
		GridView grid = send.findViewById(R.id.send_dynamic_gridView_show_pic);
		// Idling lets the grid lay out its cells. The last cell is the add cell, whichever
		// pictures are already chosen.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getChildCount() - 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The add cell opens a dialog whose list offers the album as its second entry.
		ListView options = (ListView) shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		assertEquals("从相册选择", texts(options).get(1));
		options.performItemClick(options.getChildAt(1), 1, 1);
		// peek rather than get keeps the request queued, so callers can still take it with
		// getNextStartedActivityForResult when passing the picker's result back.
		return AppHost.launch(delivered(shadowOf(send).peekNextStartedActivityForResult().intent));
	}

	/**
	 * Publishes through the backend with no topic and an empty image list, and gives the new id as
	 * the string the backend returns.
	 */
	private static String publish(String token, String content) throws Exception {
		return post("dynamic/pub_dynamic", "access_token", token, "content", content, "imgfilesurl", "[]").getString("dynamicId");
	}

	/**
	 * The id is parsed back to a long because the details screen is given a long extra.
	 */
	private static Activity details(String dynamicId) throws Exception {
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity.class)
				.putExtra("dynamicId", Long.parseLong(dynamicId)).putExtra("comment", false));
	}

	@Test
	public void aCommentAndAReplyToACommentAreSentAndListed() throws Exception {
		String author = AppHost.signUp("13600000611", "作者");
		String passer = AppHost.signUp("13600000612", "路人");
		AppHost.signUp("13600000613", "读者");
		// The passer comments first with toUserId 0, that is, not as a reply.
		String dynamicId = publish(author, "今天的点滴");
		post("dynamic/add_comment", "access_token", passer, "dynamicId", dynamicId, "content", "先来", "toUserId", "0");
		AppHost.logIn("13600000613");
		Activity details = details(dynamicId);
		ListView list = details.findViewById(R.id.dynamic_details_list_view);
		assertTrue(AppHost.waitFor(() -> rows(list) == 1, 10));
		EditText input = details.findViewById(R.id.edit_text);

		// Tapping the content area aims the input at the dynamic itself rather than at a comment.
		details.findViewById(R.id.layout_dynamic_details_content_comment).performClick();
		input.setText("第二条");
		details.findViewById(R.id.img_send).performClick();
		assertTrue(AppHost.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 10));
		// A sent comment clears the input.
		assertEquals("", input.getText().toString());

		// Comments sent from this screen are added below the loaded ones, so row 2 still holds the
		// passer's comment; the sent reply appears last, in row 4.
		row(list, 2).findViewById(R.id.item_dynamic_comment_txt_reply).performClick();
		// The prefilled prefix has two spaces on each side of the name, while the shown and stored
		// text has one.
		assertEquals("回复  路人:  ", input.getText().toString());
		input.append("同意");
		details.findViewById(R.id.img_send).performClick();
		assertTrue(AppHost.waitFor(() -> rows(list) == 3, 10));
		assertEquals("回复 路人: 同意", texts(row(list, 4)).get(2));
		// The backend lists comments newest first. Index 0 is the reply, addressed to the passer.
		// Index 1 is the reader's plain comment, whose toUserId comes back as the dynamic author's
		// uid.
		JSONArray comments = post("dynamic/get_dynamic_info", "dynamicId", dynamicId, "count", "20").getJSONArray("comments");
		State.Account passerAccount = backend.state.accountByPhone("13600000612");
		assertEquals(passerAccount.uid, comments.getJSONObject(0).getLong("toUserId"));
		assertEquals("回复 路人: 同意", comments.getJSONObject(0).getString("content"));
		assertEquals(backend.state.accountByPhone("13600000611").uid, comments.getJSONObject(1).getLong("toUserId"));
	}

	@Test
	public void whoPraisedADynamicIsListedAndOpensTheirProfile() throws Exception {
		String author = AppHost.signUp("13600000621", "被赞者");
		String fan = AppHost.signUp("13600000622", "点赞者");
		String dynamicId = publish(author, "求赞");
		post("dynamic/add_praise", "access_token", fan, "dynamicId", dynamicId);
		AppHost.logIn("13600000621");
		Activity details = details(dynamicId);
		View praisers = details.findViewById(R.id.layout_dynamic_details_content_txt_praiseUser);
		assertTrue(AppHost.waitFor(() -> "点赞者".equals(((TextView) praisers).getText().toString()), 10));
		// One praise gives the count text shown on the details screen.
		assertEquals("1人赞过", ((TextView) details.findViewById(R.id.layout_dynamic_details_content_txt_praiseUser_num)).getText().toString());
		praisers.performClick();
		Activity list = AppHost.next(details);
		assertTrue(list instanceof PraiseDynamicActivity);
		ListView rows = list.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(rows).contains("点赞者"), 10));
		// Position 1 is the praiser's row. Clicking it starts the profile screen with the
		// praiser's uid as key_uid.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(backend.state.accountByPhone("13600000622").uid, profile.getLongExtra("key_uid", 0));
	}

	@Test
	public void topicsOpenWithTheirNewestHottestAndEssenceDynamics() throws Exception {
		String token = AppHost.signUp("13600000631", "话题甲");
		String fan = AppHost.signUp("13600000632", "话题乙");
		// Two dynamics go into topic 2, older then newest. A third goes outside any topic and must
		// not be listed.
		String older = post("dynamic/pub_dynamic", "access_token", token, "content", "较早一图", "topicId", "2", "imgfilesurl", "[]").getString("dynamicId");
		String newest = post("dynamic/pub_dynamic", "access_token", token, "content", "最新一图", "topicId", "2", "imgfilesurl", "[]").getString("dynamicId");
		publish(token, "不在话题里");
		// Only the older one is praised, so the hot order differs from the newest-first order.
		post("dynamic/add_praise", "access_token", fan, "dynamicId", older);
		Activity home = AppHost.logIn("13600000631");
		home.findViewById(R.id.txt_tab_topic).performClick();
		ListView topics = home.findViewById(R.id.topic_list_view);
		assertTrue(AppHost.waitFor(() -> texts(topics).contains("#每日一图#"), 10));
		// Topic 2 sits at position 2 of the topics list.
		topics.performItemClick(topics.getChildAt(2), 2, 2);
		Activity topic = AppHost.next(home);
		assertEquals("每日一图", topic.getActionBar().getTitle().toString());
		ListView list = topic.findViewById(R.id.topic_listview);
		// 4 = the intro row + the tab row + the two topic dynamics, newest first in rows 3 and 4.
		assertTrue(AppHost.waitFor(() -> rows(list) == 4, 10));
		assertEquals("记录游戏里的精彩瞬间", texts(row(list, 1)).get(0));
		assertEquals("最新一图", texts(row(list, 3)).get(1));
		assertEquals("较早一图", texts(row(list, 4)).get(1));
		// The hot tab reorders by praise, so the praised older dynamic moves up to row 3.
		row(list, 2).findViewById(R.id.layout_hot).performClick();
		assertTrue(AppHost.waitFor(() -> texts(row(list, 3)).contains("较早一图"), 10));
		assertEquals("最新一图", texts(row(list, 4)).get(1));
		row(list, 4).findViewById(R.id.item_dynamic_txt_praise).performClick();
		// Praising the row-4 dynamic from the list shows a count of 1.
		assertTrue(AppHost.waitFor(() -> texts(row(list, 4)).contains("1"), 10));
		row(list, 4).performClick();
		// Idling lets the row click start the details screen for a result before it is taken from
		// the topic.
		shadowOf(Looper.getMainLooper()).idle();
		Activity details = AppHost.launch(shadowOf(topic).getNextStartedActivityForResult().intent);
		View label = details.findViewById(R.id.layout_dynamic_details_content_txt_topic);
		// Waits until the topic label is shown and the praise given from the list shows as one
		// praise.
		assertTrue(AppHost.waitFor(() -> label.isShown() && "1人赞过".equals(texts(details.findViewById(R.id.layout_dynamic_details_content_txt_praiseUser_num)).get(0)), 10));
		label.performClick();
		// The label opens topic 2 again, passing its id as topicId.
		assertEquals(2, shadowOf(details).getNextStartedActivity().getLongExtra("topicId", 0));

		// The essence mark is set straight in the backend state. The intro row's more button then
		// opens an essence list, which must show that one dynamic only.
		backend.state.essence.add(Long.valueOf(newest));
		row(list, 1).findViewById(R.id.txt_more).performClick();
		Activity essence = AppHost.next(topic);
		ListView essences = essence.findViewById(R.id.essence_dynamic_list_view);
		assertTrue(AppHost.waitFor(() -> rows(essences) == 1 && texts(essences).contains("最新一图"), 10));
	}

	@Test
	public void ownDynamicsListWithTheirMessagesWhichOpenAtAReply() throws Exception {
		String mine = AppHost.signUp("13600000641", "主人");
		String guest = AppHost.signUp("13600000642", "访客");
		String dynamicId = publish(mine, "我的第一条");
		publish(mine, "我的第二条");
		publish(guest, "别人的点滴");
		post("dynamic/add_praise", "access_token", guest, "dynamicId", dynamicId);
		post("dynamic/add_comment", "access_token", guest, "dynamicId", dynamicId, "content", "写得好", "toUserId", "0");
		AppHost.logIn("13600000641");
		long uid = backend.state.accountByPhone("13600000641").uid;
		Activity own = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AllDyNamicActivity.class).putExtra("uid", uid));
		ListView list = own.findViewById(R.id.all_dynamic_list_view);
		// Only the owner's two dynamics are listed, newest first; the guest's dynamic is left out.
		assertTrue(AppHost.waitFor(() -> rows(list) == 2, 10));
		assertEquals("我的第二条", texts(row(list, 1)).get(1));
		assertEquals("我的第一条", texts(row(list, 2)).get(1));

		// The owner's own list shows the write button; another user's list has none, as a later
		// test asserts.
		assertTrue(own.getWindow().getDecorView().findViewById(R.id.send_dynamic).isShown());
		own.getWindow().getDecorView().findViewById(R.id.btn_dynamic_tip).performClick();
		Activity messages = AppHost.next(own);
		ListView rows = messages.findViewById(R.id.activity_msg_notification_list_view);
		// One praise and one comment make two messages, the newer comment first.
		assertTrue(AppHost.waitFor(() -> rows(rows) == 2, 10));
		// Each message row reads: dynamic text, sender, what they did, then time.
		assertEquals("[我的第一条, 访客, 赞了你的动态, 刚刚]", texts(row(rows, 2)).toString());
		assertEquals("[我的第一条, 访客, 写得好, 刚刚]", texts(row(rows, 1)).toString());
		row(rows, 1).performClick();
		Activity details = AppHost.next(messages);
		EditText input = details.findViewById(R.id.edit_text);
		// Opening a comment message lands in details with the input prefilled as a reply to the
		// commenter.
		assertTrue(AppHost.waitFor(() -> input.getText().toString().equals("回复  访客:  "), 10));
	}

	@Test
	public void praisesOfMeListThePraisers() throws Exception {
		AppHost.signUp("13600000651", "人气王");
		String fan = AppHost.signUp("13600000652", "粉丝");
		// This praises the user rather than a dynamic, with the target given as toUid.
		post("user/add_praise", "access_token", fan, "toUid", "" + backend.state.accountByPhone("13600000651").uid);
		AppHost.logIn("13600000651");
		Activity praises = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PraiseMeActivity.class));
		ListView rows = praises.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(rows).contains("粉丝"), 10));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals(backend.state.accountByPhone("13600000652").uid, shadowOf(praises).getNextStartedActivity().getLongExtra("key_uid", 0));
	}

	private static Activity writer() throws Exception {
		// Opens the writer with no topic extra.
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SendDynamicActivity.class));
	}

	/** The latest toast, once the main looper has shown what was posted. */
	private static View dialog() {
		// Idling first lets a dialog posted to the main looper appear; the newest dialog's decor
		// view is returned so its buttons can be found by text.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void writingRefusesEmptyAndBlankTextCutsPast200AndAsksBeforeGivingUp() throws Exception {
		AppHost.signUp("13600000661", "写手");
		AppHost.logIn("13600000661");
		ApiRequest.fetchConfig(RuntimeEnvironment.getApplication());
		Activity send = writer();
		EditText content = send.findViewById(R.id.send_dynamic_edit_content);
		// Sending with nothing typed only toasts, and sending whitespace and line breaks gives a
		// different toast.
		shadowOf(send).clickMenuItem(R.id.btn_send_post);
		assertEquals("动态内容不能为空", toast());
		content.setText("   \n ");
		shadowOf(send).clickMenuItem(R.id.btn_send_post);
		assertEquals("内容不能全是空格或换行", toast());
		String face = "{:weixiao:}";
		// Worked limit: 195 characters + 4 faces = 199 units. Appending four more characters keeps
		// only the first, reaching 200 units with 0 left.
		content.setText("字".repeat(195) + face.repeat(4));
		content.setSelection(content.length());
		content.append("多出来的");
		assertEquals("字".repeat(195) + face.repeat(4) + "多", content.getText().toString());
		assertEquals("0/200", ((TextView) send.findViewById(R.id.send_dynamic_txt_input_num)).getText().toString());

		// Backing out with text asks first. The negative button keeps the screen open, and the
		// positive one finishes it.
		send.onBackPressed();
		AppHost.withText(dialog(), "否").performClick();
		assertFalse(send.isFinishing());
		send.onBackPressed();
		AppHost.withText(dialog(), "是").performClick();
		assertTrue(send.isFinishing());
	}

	@Test
	public void picturesStopAtNine() throws Exception {
		AppHost.signUp("13600000662", "摄影");
		AppHost.logIn("13600000662");
		pictures(10);
		Activity send = writer();
		Activity picker = openPicker(send);
		GridView photos = picker.findViewById(R.id.photo_gridView_show_pic);
		// More than eight children are enough for the first round of eight selections.
		assertTrue(AppHost.waitFor(() -> photos.getChildCount() > 8, 10));
		for (int i = 0; i < 8; i++) {
			photos.getChildAt(i).findViewById(R.id.photo_select_item_select).performClick();
		}
		picker.getWindow().getDecorView().findViewById(R.id.btn_send_pic).performClick();
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Activity again = openPicker(send);
		GridView more = again.findViewById(R.id.photo_gridView_show_pic);
		// The second picker counts the eight pictures already on the writing screen, so the ninth
		// selection passes silently and the tenth is refused with a toast.
		assertTrue(AppHost.waitFor(() -> more.getChildCount() > 9, 10));
		// Toasts are cleared so the null check after the ninth selection proves no toast was
		// shown.
		ShadowToast.reset();
		more.getChildAt(8).findViewById(R.id.photo_select_item_select).performClick();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		more.getChildAt(9).findViewById(R.id.photo_select_item_select).performClick();
		assertEquals("图片数量已达上限", ShadowToast.getTextOfLatestToast());
		again.getWindow().getDecorView().findViewById(R.id.btn_send_pic).performClick();
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		GridView grid = send.findViewById(R.id.send_dynamic_gridView_show_pic);
		shadowOf(Looper.getMainLooper()).idle();
		// Nine items, and position 8 holds a picture, so the grid is full at nine.
		assertEquals(9, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().getItem(8) != null);
	}

	@Test
	public void aFailedUploadOffersARetry() throws Exception {
		AppHost.signUp("13600000663", "重试");
		AppHost.logIn("13600000663");
		pictures(1);
		Activity send = writer();
		((EditText) send.findViewById(R.id.send_dynamic_edit_content)).setText("一张图");
		Activity picker = openPicker(send);
		GridView photos = picker.findViewById(R.id.photo_gridView_show_pic);
		assertTrue(AppHost.waitFor(() -> photos.getChildCount() == 1, 10));
		photos.getChildAt(0).findViewById(R.id.photo_select_item_select).performClick();
		picker.getWindow().getDecorView().findViewById(R.id.btn_send_pic).performClick();
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ConnectivityManager network = (ConnectivityManager) send.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network the post fails and a dialog offers a retry; the saved network
		// info is restored before retrying.
		shadowOf(network).setActiveNetworkInfo(null);
		shadowOf(send).clickMenuItem(R.id.btn_send_post);
		assertTrue(AppHost.waitFor(() -> AppHost.withText(dialog(), "发表动态失败!") != null, 10));
		shadowOf(network).setActiveNetworkInfo(connected);
		AppHost.withText(dialog(), "重试").performClick();
		assertTrue(AppHost.waitFor(send::isFinishing, 10));
		long dynamicId = ((Dynamic) shadowOf(send).getResultIntent().getSerializableExtra("dynamic")).getDynamicId();
		// The retried post still carries the one chosen picture.
		assertEquals(1, post("dynamic/get_dynamic_info", "dynamicId", "" + dynamicId).getJSONArray("imgs").length());
	}

	@Test
	public void commentsPageByTwentyAndTheCountsGoBack() throws Exception {
		String author = AppHost.signUp("13600000671", "话痨");
		String dynamicId = publish(author, "来聊");
		for (int i = 0; i < 25; i++) {
			post("dynamic/add_comment", "access_token", author, "dynamicId", dynamicId, "content", "评论" + i, "toUserId", "0");
		}
		AppHost.logIn("13600000671");
		Activity details = details(dynamicId);
		ListView list = details.findViewById(R.id.dynamic_details_list_view);
		// 25 comments load as a first page of 20, newest first, in rows 2 to 21, from comment 24
		// down to comment 5.
		assertTrue(AppHost.waitFor(() -> rows(list) == 20, 10));
		assertEquals("评论24", texts(row(list, 2)).get(2));
		assertEquals("评论5", texts(row(list, 21)).get(2));
		// Scrolling near the end loads the remaining five, so the oldest comment lands in row 26.
		list.setSelection(22);
		assertTrue(AppHost.waitFor(() -> rows(list) == 25, 10));
		assertEquals("评论0", texts(row(list, 26)).get(2));

		// Sending an empty reply only toasts.
		details.findViewById(R.id.img_send).performClick();
		assertEquals("回复内容不能为空", toast());
		((EditText) details.findViewById(R.id.edit_text)).setText("再来一条");
		details.findViewById(R.id.img_send).performClick();
		assertTrue(AppHost.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 10));
		details.onBackPressed();
		// Backing out returns the new count as commentCount: 25 loaded + 1 sent = 26.
		assertEquals(26, shadowOf(details).getResultIntent().getIntExtra("commentCount", 0));
	}

	@Test
	public void anUnsentReplyIsKeptAsADraft() throws Exception {
		String author = AppHost.signUp("13600000673", "草稿");
		String other = AppHost.signUp("13600000674", "旁人");
		String dynamicId = publish(author, "留个草稿");
		post("dynamic/add_comment", "access_token", other, "dynamicId", dynamicId, "content", "路过", "toUserId", "0");
		AppHost.logIn("13600000673");
		Activity details = details(dynamicId);
		ListView list = details.findViewById(R.id.dynamic_details_list_view);
		assertTrue(AppHost.waitFor(() -> rows(list) == 1, 10));
		row(list, 2).findViewById(R.id.item_dynamic_comment_txt_reply).performClick();
		((EditText) details.findViewById(R.id.edit_text)).append("没写完");
		// Backing out with an unsent reply keeps it.
		details.onBackPressed();
		Activity again = details(dynamicId);
		EditText input = again.findViewById(R.id.edit_text);
		// Reopening the same dynamic restores both the reply prefix and the unfinished text.
		assertTrue(AppHost.waitFor(() -> input.getText().toString().equals("回复  旁人:  没写完"), 10));
		again.findViewById(R.id.img_send).performClick();
		assertTrue(AppHost.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 10));
		JSONObject reply = post("dynamic/get_dynamic_info", "dynamicId", dynamicId).getJSONArray("comments").getJSONObject(0);
		// When sent, the draft is stored with single spaces and addressed to the commented user.
		assertEquals("回复 旁人: 没写完", reply.getString("content"));
		assertEquals(backend.state.accountByPhone("13600000674").uid, reply.getLong("toUserId"));
	}

	@Test
	public void aGoneDynamicFailsToLoadAndALoggedOutReaderIsAskedToLogIn() throws Exception {
		AppHost.signUp("13600000672", "迟到");
		AppHost.logIn("13600000672");
		Activity gone = details("1");
		// While logged in, a dynamic the backend does not give shows the load-failed layout with
		// its retry text.
		assertTrue(AppHost.waitFor(() -> texts(gone.findViewById(R.id.dynamic_details_layout_load_failed)).contains("加载失败，点击重试"), 10));
		// Resetting logs the reader out, so the same screen instead asks them to log in.
		AppHost.reset();
		Activity loggedOut = details("1");
		// No waitFor is used here, so the looper is idled for the screen to show its state.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(loggedOut.findViewById(R.id.dynamic_details_layout_load_failed)).contains("登录后才能查看"));
		// The dialog's login button starts LoginActivity.
		AppHost.withText(dialog(), "登录").performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
	}

	/** The rows of a list's own adapter, without the list's header and footer. */
	private static int rows(ListView list) {
		// Gives -1 until an adapter is set, so a waitFor comparison stays false until loading
		// finishes. The cast requires the list to wrap its adapter with header or footer views.
		return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void aTopicPagesThroughItsDynamicsAndAnUnknownTopicOffersARetry() throws Exception {
		String token = AppHost.signUp("13600000681", "刷屏");
		for (int i = 0; i < 32; i++) {
			post("dynamic/pub_dynamic", "access_token", token, "content", "战绩" + i, "topicId", "1", "imgfilesurl", "[]");
		}
		// total also counts any topic 1 dynamics the backend already held; the last id is the
		// oldest.
		JSONArray ids = post("dyTopic/get_dynamic_topic_square", "topicId", "1", "type", "1").getJSONArray("dynamicIds");
		int total = ids.length();
		String oldest = post("dynamic/get_dynamic_info", "dynamicId", ids.getString(total - 1)).getString("content");
		AppHost.logIn("13600000681");
		Activity topic = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class).putExtra("topicId", 1L));
		ListView list = topic.findViewById(R.id.topic_listview);
		// The first page is 30 dynamics plus the intro and tab rows.
		assertTrue(AppHost.waitFor(() -> rows(list) == 2 + 30, 10));
		// Scrolling to the last position loads the rest, which ends with the oldest dynamic in the
		// last row.
		list.setSelection(list.getAdapter().getCount() - 1);
		assertTrue(AppHost.waitFor(() -> rows(list) == 2 + total, 10));
		assertTrue(texts(row(list, 2 + total)).contains(oldest));

		// An unknown topic id shows the load-failed layout with its retry text.
		Activity unknown = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class).putExtra("topicId", 99L));
		View failed = unknown.findViewById(R.id.layout_load_failed);
		assertTrue(AppHost.waitFor(() -> texts(failed).contains("加载失败，点击重试"), 10));
	}

	@Test
	public void newMessagesComeFirstAndTheReadOnesAfterMore() throws Exception {
		String mine = AppHost.signUp("13600000691", "收信");
		String guest = AppHost.signUp("13600000692", "来信");
		String dynamicId = publish(mine, "等消息");
		post("dynamic/add_comment", "access_token", guest, "dynamicId", dynamicId, "content", "旧的", "toUserId", "0");
		// Fetching new messages as the owner marks the first comment as read, so only the later
		// comment counts as new.
		post("dymsg/get_new_dymsg_list", "access_token", mine);
		post("dynamic/add_comment", "access_token", guest, "dynamicId", dynamicId, "content", "新的", "toUserId", "0");
		AppHost.logIn("13600000691");
		Activity messages = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DynamicMessageActivity.class));
		ListView list = messages.findViewById(R.id.activity_msg_notification_list_view);
		assertTrue(AppHost.waitFor(() -> rows(list) == 1, 10));
		assertTrue(texts(row(list, 1)).contains("新的"));
		// The more button appends the read message after the new one.
		AppHost.withText(list, "查看更多").performClick();
		assertTrue(AppHost.waitFor(() -> rows(list) == 2, 10));
		assertTrue(texts(row(list, 2)).contains("旧的"));

		// Opened again, both messages are listed at once and no more button is offered.
		Activity again = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DynamicMessageActivity.class));
		ListView history = again.findViewById(R.id.activity_msg_notification_list_view);
		assertTrue(AppHost.waitFor(() -> rows(history) == 2, 10));
		assertEquals(null, AppHost.withText(history, "查看更多"));
	}

	@Test
	public void anotherUsersDynamicsPageByThirtyWithoutTheWritingMenu() throws Exception {
		String token = AppHost.signUp("13600000701", "多产");
		for (int i = 0; i < 31; i++) {
			publish(token, "多产" + i);
		}
		AppHost.signUp("13600000702", "看客");
		AppHost.logIn("13600000702");
		long uid = backend.state.accountByPhone("13600000701").uid;
		Activity all = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AllDyNamicActivity.class).putExtra("uid", uid));
		ListView list = all.findViewById(R.id.all_dynamic_list_view);
		// Another user's list loads 30 of the 31 dynamics first and shows no write button.
		assertTrue(AppHost.waitFor(() -> rows(list) == 30, 10));
		assertEquals(null, all.getWindow().getDecorView().findViewById(R.id.send_dynamic));
		list.setSelection(list.getAdapter().getCount() - 1);
		assertTrue(AppHost.waitFor(() -> rows(list) == 31, 10));
		// The adapter wraps one header, so position 31 is the 31st dynamic, the oldest one.
		assertEquals("多产0", ((Dynamic) list.getAdapter().getItem(31)).getContent());
		row(list, 31).findViewById(R.id.item_dynamic_txt_praise).performClick();
		// The praise count is the row's last text, and it becomes 1 after the tap.
		assertTrue(AppHost.waitFor(() -> "1".equals(texts(row(list, 31)).get(texts(row(list, 31)).size() - 1)), 10));
	}

	/** The row at this position of a list, scrolled into view. */
	private static View row(ListView list, int position) {
		// Selecting and then idling lays the row out. Its child index is measured from the first
		// visible position, because a list only holds the rows on screen.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The intent as a device hands it over, through a parcel (a list extra then arrives as an ArrayList). */
	private static Intent delivered(Intent intent) {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The parcel is rewound so the copy is read from its start.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		// The parcel goes back to its pool once the copy is built.
		parcel.recycle();
		return copy;
	}

	/**
	 * Searches depth-first for the first view of the given type that is shown, checking a view
	 * before its children. Non-groups have no children to search, and null means no match.
	 */
	private static View shown(View view, Class<?> type) {
		if (type.isInstance(view) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
