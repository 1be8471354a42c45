package com.jalviro.app;

import static com.jalviro.app.ChatTest.login;
import static com.jalviro.app.ChatTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.jalviro.app.activity.GroupDetailsActivity;
import com.jalviro.app.activity.MoreGroupActivity;

import standin.State;

/** Groups: creating, finding, joining, managing, chatting in and leaving them, with two or three accounts of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void aGroupIsCreatedWithHeadNameBriefTagsAndPlace() throws Exception {
		long owner = register("13700000601", "团长老王");
		login("13700000601");
		Activity more = Robolectric.buildActivity(MoreGroupActivity.class).setup().get();
		shadowOf(more).clickMenuItem(R.id.btn_create_group);
		Activity confirm = AppHost.next(more);
		confirm.findViewById(R.id.layout_create_confirmation).performClick();
		Activity name = AppHost.next(confirm);
		ShadowActivity.IntentForResult crop = PictureScreensTest.pickForCrop(name, PictureScreensTest.picture(name));
		Activity cropper = AppHost.launch(crop.intent);
		assertTrue(AppHost.waitFor(() -> cropper.findViewById(R.id.txt_crop_save).performClick() && cropper.isFinishing(), 10));
		shadowOf(name).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		type(name, R.id.txt_group_nick, "周末车队");
		name.findViewById(R.id.txt_next).performClick();
		Activity brief = AppHost.next(name);
		type(brief, R.id.brief_edit, "每周六晚八点组队");
		brief.findViewById(R.id.txt_next_brief).performClick();
		Activity tags = AppHost.next(brief);
		for (String tag : new String[] {"开黑", "休闲娱乐"}) {
			type(tags, R.id.edit_group_tag, tag);
			tags.findViewById(R.id.txt_add_sign).performClick();
		}
		tags.findViewById(R.id.txt_ok_tag).performClick();
		AppHost.waitFor(() -> false, 1);
		FriendsTest.simulateLocation(tags, 121.47, 31.23);
		assertTrue(AppHost.waitFor(() -> "创建群成功!".equals(ShadowToast.getTextOfLatestToast()), 10));
		GroupDetailsActivity details = (GroupDetailsActivity) AppHost.next(tags);
		TextView shown = (TextView) details.findViewById(R.id.group_detail_name);
		assertTrue(AppHost.waitFor(() -> "周末车队".equals(shown.getText().toString()), 10));
		assertTrue(AppHost.texts(details.findViewById(R.id.group_detail_label)).containsAll(Arrays.asList("开黑", "休闲娱乐")));
		assertEquals("1/30", ((TextView) details.findViewById(R.id.group_detail_txt_member_number)).getText().toString());
		State.Group group = AppHost.backend().state.groups.get(details.getIntent().getLongExtra("groupId", 0));
		assertEquals(owner, group.owner);
		assertEquals("每周六晚八点组队", group.desc);
		assertEquals(2, group.labels.length());
		assertEquals(121.47, group.lon, 0.001);
		assertEquals(31.23, group.lat, 0.001);
		String head = group.imgs.getJSONObject(0).getString("bigUrl");
		assertEquals(100, ImageIO.read(new ByteArrayInputStream(AppHost.backend().state.file(head.substring(head.lastIndexOf('/') + 1)))).getWidth());
	}
}
