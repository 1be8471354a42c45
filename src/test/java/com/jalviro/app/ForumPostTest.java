/*
 * Exercises the forum's writing and reading screens end to end under Robolectric. Data is seeded
 * with AppHost.post calls and direct edits to backend.state, then screens are launched or reached
 * by clicks, and results are checked in the UI and again through the API or backend state. Screens
 * opened for a result are driven by hand: the test launches the recorded intent, ends the child
 * screen and feeds its result code and intent back with receiveResult. Lists are read two ways:
 * texts() and row() see only laid-out child views, while contents() walks the adapter. For that
 * reason the tests scroll with toBottom or setSelection before looking for views near the end.
 */
package com.jalviro.app;

import static com.jalviro.app.AppHost.type;
import static com.jalviro.app.AppHost.post;
import static com.jalviro.app.AppHost.texts;
import static com.jalviro.app.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import com.jalviro.app.activity.ForumActivity;
import com.jalviro.app.activity.LoginActivity;
import com.jalviro.app.activity.PostInfoActivity;
import com.jalviro.app.activity.ReplyInfoActivity;
import com.jalviro.app.activity.SendPostActivity;
import com.jalviro.app.activity.SystemDetailActivity;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.CommentInfo;
import com.jalviro.qmqzzs.model.ReplyInfo;
import com.jalviro.qmqzzs.model.ThreadInfo;

import standin.Backend;

/** The forum as its users write in it: posts, comments, replies, best answers, favourites, their lists and messages. */
@RunWith(RobolectricTestRunner.class)
public class ForumPostTest {
	/**
	 * Set in setUp from AppHost.backend(). Tests read and change accounts' credits, uids and
	 * favourites through its state.
	 */
	private Backend backend;

	/**
	 * backend() comes before reset() so the field holds the backend this test's calls go to.
	 */
	@Before
	public void setUp() throws Exception {
		backend = AppHost.backend();
		AppHost.reset();
	}

	@Test
	public void aPostWithAPictureHeadsTheForumList() throws Exception {
		// signUp only returns an API token for seeding. logIn then signs the same account into the
		// app.
		String token = AppHost.signUp("15800600001", "发帖甲");
		post("topic/pub_topic", "access_token", token, "type", "1", "subject", "旧帖", "content", "大家好");
		AppHost.logIn("15800600001");
		// Loads the config first, as the start screen does, because pickBoard looks boards up by
		// their label.
		assertTrue(ApiRequest.fetchConfig(RuntimeEnvironment.getApplication()));
		Activity forum = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class));
		ListView list = forum.findViewById(R.id.custom_list_view);
		assertTrue(AppHost.waitFor(() -> texts(list).contains("旧帖"), 10));
		// The menu item starts the post form for a result. The test launches that recorded intent
		// itself and later hands the form's result back to the forum screen.
		shadowOf(forum).clickMenuItem(R.id.title_edit);
		ShadowActivity.IntentForResult request = shadowOf(forum).getNextStartedActivityForResult();
		Activity send = AppHost.launch(request.intent);
		pickBoard(send, "攻略心得");
		GridView pictures = send.findViewById(R.id.gridview_show_pic);
		// Cell 0 of the picture grid brings up a dialog of choices.
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's options ListView is reached as the parent of the 从相册选择 text. Option 1 is
		// then clicked, which starts a picker for a result.
		ListView options = (ListView) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").getParent();
		options.performItemClick(options.getChildAt(1), 1, 1);
		ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
		File picked = new File(send.getCacheDir(), "picked.png");
		// A real 300x200 PNG is written to the cache dir, and its path is returned under
		// image_list, the extra key the form reads.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
		shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("image_list", new ArrayList<String>(Arrays.asList(picked.getPath()))));
		type(send, R.id.txt_title, "我的第一帖");
		type(send, R.id.txt_content, "多练枪法");
		shadowOf(send).clickMenuItem(R.id.btn_send_post);
		// Sending completes asynchronously, so the test waits for the form to finish before it
		// reads the toast.
		assertTrue(AppHost.waitFor(send::isFinishing, 10));
		assertEquals("发帖成功!", ShadowToast.getTextOfLatestToast());
		// Delivers the form's result to the forum as onActivityResult would. The new topic must
		// then be the first data item, right after the headers.
		shadowOf(forum).receiveResult(request.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我的第一帖", ((ThreadInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getSubject());
		// The result intent carries the created ThreadInfo under tinfo. Its id is used to read
		// back what the server stored.
		long tid = ((ThreadInfo) shadowOf(send).getResultIntent().getSerializableExtra("tinfo")).getThreadId();
		JSONObject held = post("topic/get_topic_info", "tid", String.valueOf(tid));
		assertEquals("多练枪法", held.getString("content"));
		// funcType 2 is the board that was picked, 攻略心得, which the seeded posts elsewhere reach
		// with type 2.
		assertEquals(2, held.getInt("funcType"));
		assertEquals(1, held.getJSONArray("imgs").length());
	}

	@Test
	public void aQuestionOffersAScoreWithinTheAskersCredits() throws Exception {
		AppHost.signUp("15800600011", "提问乙");
		// Credits are set directly so the limit has a known bound: an offer of 100 exceeds 30 and
		// is refused, while 20 is accepted.
		backend.state.accountByPhone("15800600011").credits = 30;
		AppHost.logIn("15800600011");
		assertTrue(ApiRequest.fetchConfig(RuntimeEnvironment.getApplication()));
		Activity send = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SendPostActivity.class));
		pickBoard(send, "有奖问答");
		assertTrue(send.findViewById(R.id.layout_score).isShown());
		type(send, R.id.txt_title, "枪法问题");
		type(send, R.id.txt_content, "怎么压枪");
		type(send, R.id.txt_score, "100");
		assertRefused(send, "悬赏积分不能超过你的积分");
		type(send, R.id.txt_score, "20");
		// Read just before sending, so the check below measures only this post.
		int credits = backend.state.accountByPhone("15800600011").credits;
		shadowOf(send).clickMenuItem(R.id.btn_send_post);
		assertTrue(AppHost.waitFor(send::isFinishing, 10));
		long tid = ((ThreadInfo) shadowOf(send).getResultIntent().getSerializableExtra("tinfo")).getThreadId();
		assertEquals(20, post("topic/get_topic_info", "tid", String.valueOf(tid)).getInt("credit"));
		// For example, from 30 credits the balance is 30 - 20 + 2 = 12: the offered score is taken
		// and the posting bonus is added.
		assertEquals(credits - 20 + 2, backend.state.accountByPhone("15800600011").credits); // 2 for a post
	}

	@Test
	public void thePostFormWantsABoardATitleAndContent() throws Exception {
		AppHost.signUp("15800600021", "发帖丙");
		AppHost.logIn("15800600021");
		assertTrue(ApiRequest.fetchConfig(RuntimeEnvironment.getApplication()));
		Activity send = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SendPostActivity.class));
		type(send, R.id.txt_title, "标题");
		type(send, R.id.txt_content, "内容够长");
		assertRefused(send, "请选择帖子类型");
		pickBoard(send, "有奖问答");
		assertRefused(send, "请输入悬赏积分");
		pickBoard(send, "综合讨论");
		// Switching to 综合讨论 hides the score field, so the score rule no longer applies.
		assertFalse(send.findViewById(R.id.layout_score).isShown());
		// 21 characters, one over the limit of 20.
		type(send, R.id.txt_title, "一二三四五六七八九十一二三四五六七八九十一");
		assertRefused(send, "标题不能超过20个字");
		type(send, R.id.txt_title, " ");
		assertRefused(send, "标题不能为空");
		type(send, R.id.txt_title, "标题");
		// One character, below the 2-character minimum.
		type(send, R.id.txt_content, "短");
		assertRefused(send, "内容不能少于2个字");
		type(send, R.id.txt_content, " \n ");
		assertRefused(send, "内容不能全是空格或换行");
		// Back with text still in the form asks for confirmation in a dialog instead of closing.
		send.onBackPressed();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定放弃本次编辑吗？"));
	}

	@Test
	public void aPostReadsByItsAuthorAloneAndFromItsEnd() throws Exception {
		String author = AppHost.signUp("15800600031", "楼主丁");
		String other = AppHost.signUp("15800600032", "路人戊");
		String tid = post("topic/pub_topic", "access_token", author, "type", "1", "subject", "长帖", "content", "一楼内容").getString("tid");
		for (int i = 1; i <= 20; i++) {
			// 20 comments are posted. Every third one (3, 6, 9, 12, 15, 18) is by the author, so
			// six in all, and the author-only view must show exactly those.
			post("topic/comment_2topic", "access_token", i % 3 == 0 ? author : other, "tid", tid, "content", "回复" + i);
		}
		AppHost.logIn("15800600032");
		Activity forum = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class));
		ListView topics = forum.findViewById(R.id.custom_list_view);
		assertTrue(AppHost.waitFor(() -> texts(topics).contains("长帖"), 10));
		clickRow(topics, "长帖");
		Activity info = AppHost.launch(shadowOf(forum).getNextStartedActivityForResult().intent);
		ListView comments = info.findViewById(R.id.list_view);
		// A page holds 15 comments, so 回复1 to 回复15 load first. The topic's own text is shown, but
		// outside the comment items.
		assertTrue(AppHost.waitFor(() -> contents(comments).size() == 15, 10));
		assertTrue(texts(comments).contains("一楼内容"));
		assertEquals(floors(1, 15), contents(comments));
		// btn_post_master toggles the view: the first press filters to the author, the second
		// restores every floor.
		info.findViewById(R.id.btn_post_master).performClick();
		assertTrue(AppHost.waitFor(() -> contents(comments).equals(Arrays.asList("回复3", "回复6", "回复9", "回复12", "回复15", "回复18")), 10));
		info.findViewById(R.id.btn_post_master).performClick();
		assertTrue(AppHost.waitFor(() -> contents(comments).equals(floors(1, 15)), 10));
		// Reversed, the first page is the last 15 of 20, 回复6 to 回复20. 上一页 then adds the earlier
		// 回复1 to 回复5 rather than replacing the page.
		withText(comments, "倒序查看").performClick();
		assertTrue(AppHost.waitFor(() -> contents(comments).equals(floors(6, 20)), 10));
		withText(comments, "上一页").performClick();
		assertTrue(AppHost.waitFor(() -> contents(comments).equals(floors(1, 20)), 10));
	}

	@Test
	public void aReaderCommentsAndRepliesToAComment() throws Exception {
		String author = AppHost.signUp("15800600041", "楼主己");
		AppHost.signUp("15800600042", "路人庚");
		String tid = post("topic/pub_topic", "access_token", author, "type", "1", "subject", "求助帖", "content", "怎么练枪").getString("tid");
		post("topic/comment_2topic", "access_token", author, "tid", tid, "content", "自己顶");
		AppHost.logIn("15800600042");
		Activity info = openPost(tid);
		ListView comments = info.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> contents(comments).contains("自己顶"), 10));
		// The input box stays hidden until btn_reply_post is pressed.
		assertFalse(info.findViewById(R.id.edit_text).isShown());
		info.findViewById(R.id.btn_reply_post).performClick();
		type(info, R.id.edit_text, "多打靶");
		info.findViewById(R.id.img_send).performClick();
		assertTrue(AppHost.waitFor(() -> contents(comments).contains("多打靶"), 10));
		assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(info.findViewById(R.id.edit_text).isShown());
		// After the new comment joins 自己顶, the topic shows 2 replies.
		assertTrue(texts(comments).contains("2回复"));
		// row() only sees laid-out children, so the list is scrolled before the new comment is
		// checked as floor 2.
		toBottom(comments);
		assertTrue(texts(row(comments, "多打靶")).contains("2楼"));
		// The 回复 inside the 自己顶 row targets that comment rather than the topic.
		withText(row(comments, "自己顶"), "回复").performClick();
		type(info, R.id.edit_text, "谢谢提醒");
		info.findViewById(R.id.img_send).performClick();
		// A reply to a comment is shown inline as name, colon, then text.
		assertTrue(AppHost.waitFor(() -> texts(comments).contains("路人庚: 谢谢提醒"), 10));
		assertEquals("回复成功!", ShadowToast.getTextOfLatestToast());
		info.onBackPressed();
		// Leaving returns the comment count, 2, in the result under count.
		assertEquals(2, shadowOf(info).getResultIntent().getLongExtra("count", 0));
		// Asking for 15 returns both comments in posting order: index 0 is 自己顶, holding the reply,
		// and index 1 is the new comment.
		JSONArray held = post("topic/get_topic_info", "tid", tid, "count", "15").getJSONArray("commentList");
		assertEquals("多打靶", held.getJSONObject(1).getString("content"));
		assertEquals("谢谢提醒", held.getJSONObject(0).getJSONArray("replys").getJSONObject(0).getString("content"));
	}

	@Test
	public void theAskerPicksTheBestAnswerAndItsAuthorGetsTheScore() throws Exception {
		String asker = AppHost.signUp("15800600051", "提问辛");
		backend.state.accountByPhone("15800600051").credits = 50;
		// Type 3 with credit 20 makes a question offering 20 points, which the asker's 50 credits
		// cover.
		String tid = post("topic/pub_topic", "access_token", asker, "type", "3", "subject", "枪法问题", "content", "怎么压枪", "credit", "20").getString("tid");
		post("topic/comment_2topic", "access_token", AppHost.signUp("15800600052", "答题壬"), "tid", tid, "content", "慢慢压");
		post("topic/comment_2topic", "access_token", AppHost.signUp("15800600053", "答题癸"), "tid", tid, "content", "多练习");
		// The answerer's credits are read before the award, so the +20 checked at the end is
		// exact.
		int credits = backend.state.accountByPhone("15800600052").credits;
		AppHost.logIn("15800600051");
		Activity info = openPost(tid);
		ListView comments = info.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> contents(comments).size() == 2, 10));
		// Selecting the first data position lays out both answer rows for row().
		comments.setSelection(comments.getHeaderViewsCount());
		shadowOf(Looper.getMainLooper()).idle();
		withText(row(comments, "慢慢压"), "设为最佳答案").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The award happens only after the dialog's 确定 is pressed.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertTrue(AppHost.waitFor(() -> "设置最佳答案成功!".equals(ShadowToast.getTextOfLatestToast()), 10));
		// The chosen answer leaves the comment items, and only 多练习 remains among them.
		assertEquals(Arrays.asList("多练习"), contents(comments));
		toBottom(comments);
		// Once the question is solved, no remaining row offers 设为最佳答案.
		assertFalse(texts(comments).contains("设为最佳答案"));
		comments.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Back at the top, 慢慢压 is still on screen even though it is no longer a comment item.
		assertTrue(texts(comments).contains("慢慢压"));
		assertEquals(1, post("topic/get_topic_info", "tid", tid).getInt("isSolve"));
		// The chosen answer's author receives exactly the offered 20.
		assertEquals(credits + 20, backend.state.accountByPhone("15800600052").credits);
	}

	@Test
	public void aCommentsRepliesPageOnTheirOwnScreenAndTakeOneMore() throws Exception {
		String author = AppHost.signUp("15800600061", "楼主子");
		String other = AppHost.signUp("15800600062", "路人丑");
		String tid = post("topic/pub_topic", "access_token", author, "type", "1", "subject", "热帖", "content", "聊聊").getString("tid");
		post("topic/comment_2topic", "access_token", other, "tid", tid, "content", "沙发");
		for (int i = 1; i <= 20; i++) {
			// 20 replies, alternating between the two users, all go to commentId 1, which is the
			// only comment, 沙发.
			post("topic/reply_2comment", "access_token", i % 2 == 0 ? author : other, "tid", tid, "commentId", "1", "content", "楼中" + i);
		}
		AppHost.logIn("15800600061");
		Activity info = openPost(tid);
		ListView comments = info.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> contents(comments).contains("沙发"), 10));
		toBottom(comments);
		((View) withText(comments, "还有18条回复").getParent()).performClick();
		ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
		Activity details = AppHost.launch(request.intent);
		ListView replies = details.findViewById(R.id.reply_list_view);
		// The replies screen pages by 15: first 楼中1 to 楼中15, then 查看更多 appends 楼中16 to 楼中20.
		assertTrue(AppHost.waitFor(() -> contents(replies).equals(replies(1, 15)), 10));
		toBottom(replies);
		withText(replies, "查看更多").performClick();
		assertTrue(AppHost.waitFor(() -> contents(replies).equals(replies(1, 20)), 10));
		details.findViewById(R.id.btn_reply).performClick();
		type(details, R.id.edit_text, "楼中21");
		details.findViewById(R.id.img_send).performClick();
		// The new reply is appended, making 21.
		assertTrue(AppHost.waitFor(() -> contents(replies).equals(replies(1, 21)), 10));
		assertEquals("回复成功!", ShadowToast.getTextOfLatestToast());
		details.onBackPressed();
		details.onBackPressed();
		// Hands the replies screen's result to the post screen. There, 21 replies less the 2 shown
		// inline gives 还有19条回复.
		shadowOf(info).receiveResult(request.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(comments).contains("还有19条回复"));
		assertEquals(21, post("topic/get_topic_info", "tid", tid, "count", "15").getJSONArray("commentList").getJSONObject(0).getInt("replysCnt"));
	}

	@Test
	public void aFavouriteListsAmongMyPostsTillItIsDropped() throws Exception {
		String author = AppHost.signUp("15800600071", "楼主寅");
		String tid = post("topic/pub_topic", "access_token", author, "type", "1", "subject", "好帖", "content", "值得收藏").getString("tid");
		AppHost.signUp("15800600072", "收藏卯");
		Activity home = AppHost.logIn("15800600072");
		Activity info = openPost(tid);
		// The favourite control sits inside the list, found by its text 收藏. After the click it
		// reads 已收藏.
		assertTrue(AppHost.waitFor(() -> texts(info.findViewById(R.id.list_view)).contains("收藏"), 10));
		withText(info.findViewById(R.id.list_view), "收藏").performClick();
		assertTrue(AppHost.waitFor(() -> texts(info.findViewById(R.id.list_view)).contains("已收藏"), 10));
		long uid = backend.state.accountByPhone("15800600072").uid;
		// The backend holds exactly one favourite for this account, this topic's id.
		assertEquals(Arrays.asList(Long.valueOf(tid)), new ArrayList<Long>(backend.state.account(uid).favorites));
		// From home, the 我 tab and then layout_note lead to a screen whose entry shows the
		// favourite count, 1.
		home.findViewById(R.id.layout_tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.layout_note).performClick();
		Activity area = AppHost.next(home);
		assertTrue(AppHost.waitFor(() -> texts(area.getWindow().getDecorView()).contains("感兴趣的帖子(1)"), 10));
		((View) withText(area.getWindow().getDecorView(), "感兴趣的帖子(1)").getParent()).performClick();
		Activity mine = AppHost.next(area);
		ListView list = mine.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(list).contains("好帖"), 10));
		clickRow(list, "好帖");
		ShadowActivity.IntentForResult request = shadowOf(mine).getNextStartedActivityForResult();
		Activity again = AppHost.launch(request.intent);
		assertTrue(AppHost.waitFor(() -> texts(again.findViewById(R.id.list_view)).contains("已收藏"), 10));
		withText(again.findViewById(R.id.list_view), "已收藏").performClick();
		assertTrue(AppHost.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertTrue(backend.state.account(uid).favorites.isEmpty());
		again.onBackPressed();
		shadowOf(mine).receiveResult(request.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		// No wait is used here: once the result is delivered, the dropped favourite's row must
		// already be gone.
		assertFalse(texts(list).contains("好帖"));
	}

	@Test
	public void myPostsAndRepliesComeFifteenToAPage() throws Exception {
		String token = AppHost.signUp("15800600081", "多产辰");
		String other = AppHost.signUp("15800600082", "楼主巳");
		// 16 posts make one page of 15 plus one. 我的帖1, the oldest, appears only after scrolling to
		// the bottom loads page two.
		for (int i = 1; i <= 16; i++) {
			post("topic/pub_topic", "access_token", token, "type", "1", "subject", "我的帖" + i, "content", "内容");
		}
		String tid = post("topic/pub_topic", "access_token", other, "type", "1", "subject", "别人的帖", "content", "内容").getString("tid");
		post("topic/comment_2topic", "access_token", token, "tid", tid, "content", "路过");
		long uid = backend.state.accountByPhone("15800600081").uid;
		AppHost.logIn("15800600081");
		// key_type 0 lists topics the user started. key_type 1, opened below, lists topics the
		// user commented in.
		Activity sent = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), com.jalviro.app.activity.MyPostListActivity.class)
				.putExtra("key_type", 0).putExtra("key_uid", uid));
		assertEquals("发表的帖子", sent.getActionBar().getTitle().toString());
		ListView list = sent.findViewById(R.id.list_view);
		// The count excludes headers and footers: exactly 15 items on the first page.
		assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 15, 10));
		toBottom(list);
		assertTrue(AppHost.waitFor(() -> texts(list).contains("我的帖1"), 10));
		Activity joined = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), com.jalviro.app.activity.MyPostListActivity.class)
				.putExtra("key_type", 1).putExtra("key_uid", uid));
		ListView joinedList = joined.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(joinedList).contains("别人的帖"), 10));
		// The user's own topics, which they never commented in, do not appear in the joined list.
		// 我的帖16 is checked as one of them.
		assertFalse(texts(joinedList).contains("我的帖16"));
	}

	@Test
	public void repliesToMeOpenWhereTheyStand() throws Exception {
		String author = AppHost.signUp("15800600091", "楼主午");
		String commenter = AppHost.signUp("15800600092", "评论未");
		String replier = AppHost.signUp("15800600093", "回复申");
		String tid = post("topic/pub_topic", "access_token", author, "type", "1", "subject", "消息帖", "content", "有事说事").getString("tid");
		post("topic/comment_2topic", "access_token", commenter, "tid", tid, "content", "我来了");
		for (int i = 1; i <= 17; i++) {
			// 17 replies to the one comment, 我来了. They reach its author as messages.
			post("topic/reply_2comment", "access_token", replier, "tid", tid, "commentId", "1", "content", "楼中" + i);
		}
		Activity messages = openPostMessages(AppHost.logIn("15800600092"));
		ListView rows = messages.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(rows).contains("楼中17"), 10));
		clickRow(rows, "楼中17");
		Activity details = AppHost.next(messages);
		assertTrue(details instanceof ReplyInfoActivity);
		ListView replies = details.findViewById(R.id.reply_list_view);
		// Opening 楼中17 from the messages lands on the page that holds only that reply. 上一页 then
		// adds the 15 before it, 楼中2 to 楼中16.
		assertTrue(AppHost.waitFor(() -> contents(replies).equals(replies(17, 17)), 10));
		withText(replies, "上一页").performClick();
		assertTrue(AppHost.waitFor(() -> contents(replies).equals(replies(2, 17)), 10));
		details.findViewById(R.id.btn_look_original_post).performClick();
		// The original-post button passes the topic id on as key_tid.
		assertEquals(Long.parseLong(tid), shadowOf(details).getNextStartedActivity().getLongExtra("key_tid", 0));

		// Resets app state before logging in as the author within the same test, as setUp does
		// between tests.
		AppHost.reset();
		messages = openPostMessages(AppHost.logIn("15800600091"));
		ListView mine = messages.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(mine).contains("回复了你的帖子：消息帖"), 10));
		clickRow(mine, "我来了");
		Activity info = AppHost.next(messages);
		assertTrue(info instanceof PostInfoActivity);
		// The comment message opens PostInfoActivity at that comment, so only 我来了 is listed.
		assertTrue(AppHost.waitFor(() -> contents(info.findViewById(R.id.list_view)).equals(Arrays.asList("我来了")), 10));
	}

	@Test
	public void aSystemMessageOpensItsDetails() throws Exception {
		AppHost.signUp("15800600101", "读者酉");
		Activity home = AppHost.logIn("15800600101");
		home.findViewById(R.id.layout_tab_message).performClick();
		ListView tab = home.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(tab).contains("系统消息"), 10));
		// The message tab lists categories. 系统消息 opens the system list, whose rows open
		// SystemDetailActivity with the full text.
		clickRow(tab, "系统消息");
		Activity system = AppHost.next(home);
		ListView list = system.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(list).contains("欢迎来到玩家社区"), 10));
		clickRow(list, "欢迎来到玩家社区");
		Activity detail = AppHost.next(system);
		assertTrue(detail instanceof SystemDetailActivity);
		assertTrue(texts(detail.getWindow().getDecorView()).contains("欢迎来到玩家社区！在这里发帖、交友、领礼包，和大家一起玩得更开心。"));
	}

	@Test
	public void aLoggedOutReaderIsSentToLogInToComment() throws Exception {
		// The account is only signed up, so the app stays logged out while reading.
		String tid = post("topic/pub_topic", "access_token", AppHost.signUp("15800600111", "楼主戌"), "type", "1", "subject", "公开帖", "content", "随便看").getString("tid");
		Activity info = openPost(tid);
		assertTrue(AppHost.waitFor(() -> texts(info.findViewById(R.id.list_view)).contains("随便看"), 10));
		// A logged-out reply press goes to LoginActivity, and the input box stays hidden.
		info.findViewById(R.id.btn_reply_post).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertFalse(info.findViewById(R.id.edit_text).isShown());
	}

	/**
	 * key_tid must be a long, so the API's string tid is parsed. key_uid and key_commentId are
	 * passed as longs too.
	 */
	private static Activity openPost(String tid) throws Exception {
		// as PostDetailHelper opens a post from a list
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PostInfoActivity.class)
				.putExtra("key_tid", Long.parseLong(tid)).putExtra("key_uid", -1L).putExtra("key_commentId", 0L));
	}

	/**
	 * Switches home to its message tab, waits for the 帖子消息 entry, clicks it and returns the screen
	 * that click starts.
	 */
	private static Activity openPostMessages(Activity home) throws Exception {
		home.findViewById(R.id.layout_tab_message).performClick();
		ListView tab = home.findViewById(R.id.list_view);
		assertTrue(AppHost.waitFor(() -> texts(tab).contains("帖子消息"), 10));
		clickRow(tab, "帖子消息");
		return AppHost.next(home);
	}

	/**
	 * The cell for the label must already be laid out, because its index serves as child index,
	 * position and id.
	 */
	private static void pickBoard(Activity send, String name) {
		GridView boards = send.findViewById(R.id.gridview_theme);
		int board = texts(boards).indexOf(name);
		boards.performItemClick(boards.getChildAt(board), board, board);
	}

	/**
	 * Clears recorded toasts first so an earlier toast cannot satisfy the check. It then idles so
	 * the new toast is shown, and requires the form to stay open.
	 */
	private static void assertRefused(Activity send, String toast) {
		ShadowToast.reset();
		shadowOf(send).clickMenuItem(R.id.btn_send_post);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
	}

	/**
	 * Selecting the last position and idling lays out the rows at the end, which view lookups such
	 * as row() and withText need.
	 */
	private static void toBottom(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown row of the list (past its headers) with the text. */
	private static View row(ListView list, String text) {
		// Skips header children still on screen. With 1 header and first visible position 0 the
		// search starts at child 1; once scrolled past the headers it starts at 0.
		for (int i = Math.max(0, list.getHeaderViewsCount() - list.getFirstVisiblePosition()); i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + texts(list));
	}

	private static void clickRow(ListView list, String text) {
		View row = row(list, text);
		// The adapter position is the first visible position plus the child index, so first
		// visible 3 and child 2 give 5. The id passed is always 0.
		list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
	}

	/** The contents of the comments or replies a list holds, shown or not. */
	private static List<String> contents(ListView list) {
		List<String> contents = new ArrayList<String>();
		// The condition rechecks the adapter on every pass, so a list without an adapter yields an
		// empty result. Positions skip headers and footers.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Works only for lists of CommentInfo or ReplyInfo items; any other item fails the
			// ReplyInfo cast.
			contents.add(item instanceof CommentInfo ? ((CommentInfo) item).getContent() : ((ReplyInfo) item).getContent());
		}
		return contents;
	}

	private static List<String> floors(int from, int to) {
		return numbered("回复", from, to);
	}

	private static List<String> replies(int from, int to) {
		return numbered("楼中", from, to);
	}

	/**
	 * Inclusive at both ends: ("回复", 6, 20) gives 15 texts, 回复6 to 回复20, and from greater than to
	 * gives an empty list.
	 */
	private static List<String> numbered(String prefix, int from, int to) {
		List<String> texts = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			texts.add(prefix + i);
		}
		return texts;
	}
}
