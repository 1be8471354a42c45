package com.jalviro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import com.jalviro.app.activity.DynamicDetailsActivity;
import com.jalviro.app.activity.HomeActivity;
import com.jalviro.app.activity.LoginActivity;

/**
 * The app on a phone of 360 x 740 dp, walked by touch from its start: on each screen reached, every
 * control and text that shows has a size, lies in the window, and a touch at its centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

	/**
	 * The shown controls and texts that are 0 px or outside the window (null inside a scrolling view,
	 * which shows only part of its children); scrolled-away parts are left out.
	 */
	private static void collectFaults(View view, Rect window, List<String> faults) {
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		int[] place = new int[2];
		view.getLocationInWindow(place);
		// a text view counts once code has given it its text
		boolean control = view instanceof TextView ? ((TextView) view).getText().length() > 0 : view.isClickable();
		if (control && (view.getWidth() == 0 || view.getHeight() == 0) && !collapsed(view)) {
			faults.add(describe(view) + " is 0 px");
		} else if (control && window != null && (place[0] < 0 || place[1] < 0 || place[0] + view.getWidth() > window.right || place[1] + view.getHeight() > window.bottom)) {
			faults.add(describe(view) + " is off the screen at " + place[0] + "," + place[1]);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			boolean scrolls = group.canScrollVertically(1) || group.canScrollVertically(-1) || group.canScrollHorizontally(1)
					|| group.canScrollHorizontally(-1) || group.getScrollX() != 0 || group.getScrollY() != 0
					|| group instanceof AdapterView || group instanceof ViewPager;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				Rect shown = new Rect();
				// a scrolling parent shows only part of its children, and a list's pull header is 0 px till pulled
				if (child.isShown() && (!scrolls || child.getGlobalVisibleRect(shown) && !shown.isEmpty())) {
					collectFaults(child, scrolls ? null : window, faults);
				}
			}
		}
	}

	/** Set to 0 px on purpose, as a pull-to-refresh header is till pulled (a 0 share of a weight is not). */
	private static boolean collapsed(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		return (params.width == 0 || params.height == 0)
				&& !(params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight > 0);
	}

	private static String describe(View view) {
		String id = view.getId() > 0 ? "/" + view.getResources().getResourceEntryName(view.getId()) : "";
		return view.getClass().getSimpleName() + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
	}

	/** Runs what the screen has posted, then checks its window. */
	private static void check(Activity activity) throws Exception {
		AppHost.waitFor(() -> false, 1);
		View root = activity.getWindow().getDecorView();
		List<String> faults = new ArrayList<String>();
		collectFaults(root, new Rect(0, 0, root.getWidth(), root.getHeight()), faults);
		assertTrue(activity.getClass().getSimpleName() + ": " + faults, faults.isEmpty());
	}

	/** A finger's tap at the point of the window. */
	private static void touchAt(Activity activity, float x, float y) {
		long time = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown view deepest in the tree, drawn last, under the point. */
	private static View viewAt(View view, int x, int y) {
		Rect rect = new Rect();
		if (!view.isShown() || !view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
			return null;
		}
		for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
			View found = viewAt(((ViewGroup) view).getChildAt(i), x, y);
			if (found != null) {
				return found;
			}
		}
		return view;
	}

	/** Taps the middle of the view, which nothing may cover. */
	private static void touch(Activity activity, View view) {
		Rect rect = new Rect();
		assertTrue(describe(view) + " is not on the screen", view.isShown() && view.getGlobalVisibleRect(rect));
		View top = viewAt(activity.getWindow().getDecorView(), rect.centerX(), rect.centerY());
		for (View up = top; up != view; up = (View) up.getParent()) {
			assertTrue(describe(view) + " is covered by " + describe(top), up.getParent() instanceof View);
		}
		touchAt(activity, rect.centerX(), rect.centerY());
	}

	private static void touch(Activity activity, int id) {
		touch(activity, activity.findViewById(id));
	}

	@Test
	public void theScreensNearTheStartAreWholeAndReachedByTouch() throws Exception {
		AppHost.reset();
		AppHost.backend();
		String token = AppHost.signUp("13900000951", "走一走");
		AppHost.post("dynamic/pub_dynamic", "access_token", token, "content", "今天打了三把排位，全靠队友躺赢", "imgfilesurl", "[]");
		Application app = RuntimeEnvironment.getApplication();
		Activity guide = StartTest.next(AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
		check(guide);
		View page = guide.getWindow().getDecorView();
		touchAt(guide, page.getWidth() / 2f, page.getHeight() * 7 / 8f);
		Activity home = StartTest.next(guide);
		assertEquals(HomeActivity.class, home.getClass());
		check(home);
		for (int tab : new int[] {R.id.txt_tab_friend, R.id.txt_tab_topic, R.id.layout_tab_information, R.id.layout_tab_me}) {
			touch(home, tab);
			check(home);
		}
		// logged out, the message tab leads to the login
		touch(home, R.id.layout_tab_message);
		Activity login = AppHost.next(home);
		assertEquals(LoginActivity.class, login.getClass());
		check(login);
		AppHost.type(login, R.id.edit_login_account, "13900000951");
		AppHost.type(login, R.id.edit_login_password, "secret1");
		touch(login, R.id.txt_login);
		assertTrue(AppHost.waitFor(login::isFinishing, 10));
		touch(home, R.id.layout_tab_me);
		check(home);
		touch(home, R.id.layout_tab_dynamic);
		touch(home, R.id.txt_tab_square);
		check(home);
		View square = home.findViewById(R.id.square_listView);
		assertTrue(AppHost.waitFor(() -> AppHost.withText(square, "今天打了三把排位，全靠队友躺赢") != null, 10));
		// newest first: back at the top of the list, as a finger's swipe takes it
		square.scrollTo(0, 0);
		touch(home, (View) AppHost.withText(square, "今天打了三把排位，全靠队友躺赢").getParent());
		Activity details = AppHost.launch(shadowOf(home).getNextStartedActivityForResult().intent);
		assertEquals(DynamicDetailsActivity.class, details.getClass());
		check(details);
	}
}
