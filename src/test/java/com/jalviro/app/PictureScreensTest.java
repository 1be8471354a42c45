/*
 * Drives the picture viewer and the head-picture crop flow under Robolectric, against the backend
 * that AppHost sets up and resets before each test. The viewer test stores a 300 x 200 PNG on that
 * backend, opens PictureActivity on its URL, and compares the image matrix's x scale before and
 * after synthetic taps. The crop tests share pickForCrop. It walks the chooser dialog to the
 * gallery pick, answers that pick with a file Uri, and returns the crop request the caller starts
 * next. Each crop test then launches that request and checks saving, cancelling or an unreadable
 * file.
 */
package com.jalviro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import com.jalviro.app.activity.CreateGroupNameActivity;
import com.jalviro.app.activity.PictureActivity;

/** Pictures: zooming one in the viewer, and cropping a picked one as the photo chooser does. */
@RunWith(RobolectricTestRunner.class)
public class PictureScreensTest {

	@Before
	public void setUp() throws Exception {
		AppHost.backend();
		AppHost.reset();
	}

	/**
	 * MSCALE_X is the matrix's horizontal factor, so a picture fitted at 0.5 and then zoomed 1.75
	 * times reads 0.875.
	 */
	private static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * A DOWN, then an UP 50 ms later, at (160, 240), sent through the decor view so the viewer's
	 * own touch handling sees it; time is the down time of both events.
	 */
	private static void tap(View window, long time) {
		window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 160, 240, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 160, 240, 0));
	}

	/**
	 * Two taps 100 ms apart form a double tap; idling the main looper for 500 ms lets anything the
	 * gesture posted with a delay run before the scale is read.
	 */
	private static void doubleTap(View window) {
		long now = SystemClock.uptimeMillis();
		tap(window, now);
		tap(window, now + 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void aDoubleTapZoomsThePictureAndATapClosesIt() throws Exception {
		// The picture is encoded in memory and stored on the backend, and the URL it returns is
		// what the viewer gets as "image_path".
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		String url = AppHost.backend().state.storeFile(png.toByteArray(), "png");
		Activity viewer = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class).putExtra("image_path", url));
		View window = viewer.getWindow().getDecorView();
		ImageView photo = window.findViewWithTag("tag0");
		// The spinner hides once the picture has loaded; only then is the fitted scale meaningful.
		assertTrue(AppHost.waitFor(() -> !viewer.findViewById(R.id.progressbar_circular).isShown(), 10));
		float fitted = scale(photo);
		doubleTap(window);
		// The first double tap zooms to 1.75 times the fitted scale and the second returns to it;
		// 0.01 allows for float rounding.
		assertEquals(1.75f * fitted, scale(photo), 0.01f);
		doubleTap(window);
		assertEquals(fitted, scale(photo), 0.01f);
		// A double tap must not close the viewer, while a lone tap, once the looper has run past
		// the double-tap wait, finishes it.
		assertFalse(viewer.isFinishing());
		tap(window, SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(viewer.isFinishing());
	}

	/** Picks a picture on a head chooser (the new group's, or a group's data); gives the crop request the chooser then makes. */
	static ShadowActivity.IntentForResult pickForCrop(Activity caller, int chooser, File picked) throws Exception {
		// The chooser opens a dialog whose list holds the options; item 1 must carry the gallery
		// text before it is clicked.
		caller.findViewById(chooser).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView options = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals("从相册选择", AppHost.texts(options).get(1));
		options.performItemClick(options.getChildAt(1), 1, 1);
		Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick is answered with RESULT_OK and the file's Uri, as a gallery would; the chooser
		// reacts by starting the crop for result with request code 3.
		shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		return crop;
	}

	/**
	 * Depth-first search that checks the view itself, then each child in order, and returns the
	 * first ListView found, or null when the subtree has none.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = listIn(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/**
	 * A 300 x 200 PNG in the caller's cache dir; being wider than tall, it makes the crop square
	 * it.
	 */
	static File picture(Activity caller) throws Exception {
		File picked = new File(caller.getCacheDir(), "picked.png");
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
		return picked;
	}

	@Test
	public void aPickedPictureIsCroppedToASquareOfAtMost100() throws Exception {
		Activity caller = Robolectric.buildActivity(CreateGroupNameActivity.class).setup().get();
		ShadowActivity.IntentForResult crop = pickForCrop(caller, R.id.layout_select_head, picture(caller));
		Activity cropper = AppHost.launch(crop.intent);
		assertEquals("裁剪图片", cropper.getActionBar().getTitle().toString());
		View save = cropper.findViewById(R.id.txt_crop_save);
		// Save is clicked again until the cropper finishes, since it may only accept once the
		// picture has loaded; && checks isFinishing only after a click that returned true.
		assertTrue(AppHost.waitFor(() -> save.performClick() && cropper.isFinishing(), 10));
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The cropped file is written to the Uri the crop request named as EXTRA_OUTPUT; the 300 x
		// 200 source comes back as 100 x 100.
		BufferedImage png = ImageIO.read(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		assertEquals(100, png.getWidth());
		assertEquals(100, png.getHeight());
		// The cropper's result is passed back to the caller by hand; the caller then shows the
		// head image and hides the add-picture prompt.
		shadowOf(caller).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		assertTrue(caller.findViewById(R.id.img_group_head).isShown());
		assertFalse(caller.findViewById(R.id.txt_add_pic).isShown());
	}

	@Test
	public void aCancelledCropReturnsNothing() throws Exception {
		Activity caller = Robolectric.buildActivity(CreateGroupNameActivity.class).setup().get();
		ShadowActivity.IntentForResult crop = pickForCrop(caller, R.id.layout_select_head, picture(caller));
		Activity cropper = AppHost.launch(crop.intent);
		// Cancel finishes at once with RESULT_CANCELED, and passing that back leaves the
		// add-picture prompt shown.
		cropper.findViewById(R.id.txt_crop_cancel).performClick();
		assertTrue(cropper.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
		shadowOf(caller).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		assertTrue(caller.findViewById(R.id.txt_add_pic).isShown());
	}

	@Test
	public void aPictureThatCannotBeReadIsRefused() throws Exception {
		Activity caller = Robolectric.buildActivity(CreateGroupNameActivity.class).setup().get();
		// gone.png is never written, so the cropper cannot read the picked file; it shows a toast
		// and finishes cancelled.
		Activity cropper = AppHost.launch(pickForCrop(caller, R.id.layout_select_head, new File(caller.getCacheDir(), "gone.png")).intent);
		assertTrue(AppHost.waitFor(cropper::isFinishing, 10));
		assertEquals("选择图片失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
	}
}
