/*
 * Launches the armory screen against the test backend and checks its tab strip and pager: the
 * first page shown must list "M4A1", and tapping the tab labelled "狙击枪" must bring up a page that
 * lists "AWM" and no longer "M4A1". Which page counts as shown is worked out from where the pager
 * has laid each page out, not from a drawn frame.
 */
package com.jalviro.app;

import static com.jalviro.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import com.jalviro.app.activity.ArmoryActivity;

/** The armory: a tab of weapons for each weapon type. */
@RunWith(RobolectricTestRunner.class)
public class ArmoryActivityTest {

	@Before
	public void setUp() throws Exception {
		// The backend is started once and then kept, and reset then drops the screens, session and
		// chat connection left by an earlier test.
		AppHost.backend();
		AppHost.reset();
	}

	/** The texts of the page the pager shows (or scrolls to: Robolectric draws no frames to move it). */
	private static List<String> shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager lays its pages side by side, one width apart, so with a width of 480 and
			// current item 2 the page sitting at left 960 is the one meant; if no child sits there
			// the method gives null.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return texts(pager.getChildAt(i));
			}
		}
		return null;
	}

	@Test
	public void aTabShowsTheWeaponsOfItsType() throws Exception {
		Activity armory = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ArmoryActivity.class));
		assertEquals("军火库", armory.getActionBar().getTitle().toString());
		ViewGroup tabs = armory.findViewById(R.id.indicator);
		ViewPager pager = armory.findViewById(R.id.viewpager);
		// String.valueOf turns a null page into "null", which contains no weapon name, so the wait
		// keeps going instead of throwing.
		assertTrue(AppHost.waitFor(() -> texts(tabs).contains("狙击枪") && String.valueOf(shownPage(pager)).contains("M4A1"), 10));
		ViewGroup row = (ViewGroup) tabs.getChildAt(0);
		// The first child of the indicator holds the tab views, and the index of the label among
		// the strip's texts is used as the child index, so each tab has to give exactly one text,
		// in order.
		row.getChildAt(texts(tabs).indexOf("狙击枪")).performClick();
		assertTrue(AppHost.waitFor(() -> String.valueOf(shownPage(pager)).contains("AWM") && !shownPage(pager).contains("M4A1"), 10));
	}
}
