package com.jalviro.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn -B test -Pstart): runs the app as its host does. Starts the stand-in backend on
 * loopback, launches the manifest's launcher activity, follows the activities it opens, and saves
 * a picture of the screen reached to target/start-screen.png (drawn in native graphics mode where
 * Robolectric has that runtime, Linux on x86-64; elsewhere the legacy mode draws no pixels).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.reset();
		AppHost.backend();
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		System.out.println("[start] opened " + activity.getClass().getSimpleName());
		for (int i = 0; i < 5; i++) {
			final Activity from = activity;
			final Activity[] next = new Activity[1];
			if (!AppHost.waitFor(() -> {
				try {
					next[0] = AppHost.next(from);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return next[0] != null;
			}, 15)) {
				break;
			}
			activity = next[0];
			System.out.println("[start] opened " + activity.getClass().getSimpleName());
		}
		AppHost.waitFor(() -> false, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] reached " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\""
				+ (dialog != null && dialog.isShowing() ? " with a dialog" : "") + "; picture: " + file.getAbsolutePath());
	}
}
