package com.jalviro.app;

import static com.jalviro.app.AppHost.post;
import static com.jalviro.app.AppHost.texts;
import static com.jalviro.app.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalviro.app.activity.PostAreaActivity;
import com.jalviro.app.activity.PostInfoActivity;
import com.jalviro.app.activity.UserInfoActivity;

/** The me tab's own screens: my posts, the blacklist, recommended friends, and the picture preview of the photo picker. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	@Before
	public void setUp() throws Exception {
		AppHost.backend();
		AppHost.reset();
	}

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
		assertTrue(AppHost.waitFor(() -> texts(sections).containsAll(Arrays.asList("发表的帖子(1)", "我发的帖", "参与的帖子(1)", "我回的帖")), 10));
		sections.setSelection(2);
		assertTrue(AppHost.waitFor(() -> texts(sections).containsAll(Arrays.asList("感兴趣的帖子(1)", "我藏的帖")), 10));
		ListView favourites = sections.getChildAt(sections.getChildCount() - 1).findViewById(R.id.list_view);
		favourites.performItemClick(favourites.getChildAt(0), 0, 0);
		Activity post = AppHost.next(area);
		assertTrue(post instanceof PostInfoActivity);
		assertTrue(AppHost.waitFor(() -> texts(post.getWindow().getDecorView()).containsAll(Arrays.asList("三", "已收藏")), 10));

		long otherUid = AppHost.backend().state.accountByPhone("13500000002").uid;
		Activity info = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("key_uid", otherUid));
		View card = info.findViewById(R.id.userinfo_centerbottom_forum).findViewById(R.id.layout_context);
		assertTrue(AppHost.waitFor(() -> texts(card).contains("我藏的帖"), 10));
		card.performClick();
		ListView theirs = AppHost.next(info).findViewById(R.id.postarea_listView);
		assertTrue(AppHost.waitFor(() -> texts(theirs).containsAll(Arrays.asList("发表的帖子(2)", "我藏的帖", "参与的帖子(0)")), 10));
	}
}
