/*
 * Static bitmap helpers that crop to a circle, scale, convert between Bitmap and Drawable with a
 * density target, compress under a size limit, save to a file and cut a square JPEG. The methods
 * are independent except that scaleDrawable chains toBitmap, scaleBitmap and toDrawable, and
 * saveBitmap writes the output of compressToBytes.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtils {
	/**
	 * Draws an opaque disc, then draws corp with SRC_IN so only pixels inside the disc survive and
	 * the rest stay transparent; for a 100x60 bitmap the disc is centred at (50,30) with radius
	 * 30.
	 */
	public static Bitmap toCircle(Bitmap corp) {

		Bitmap output = Bitmap.createBitmap(corp.getWidth(), corp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, corp.getWidth(), corp.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		float radius = Math.min(rect.height() / 2, rect.width() / 2);
		canvas.drawCircle(rect.width() / 2, rect.height() / 2, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(corp, rect, rect, paint);
		return output;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scale factors are target size over current size, e.g. 200x100 to 100x100 gives 0.5 and
		// 1.0; filtering is on.
		matrix.postScale(width / w, height / h);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	public static Bitmap toBitmap(Drawable drawable) {
		// A non-null drawable must be a BitmapDrawable, since any other type fails the cast.
		return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
	}

	public static Drawable toDrawable(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		if (context != null) {
			float density = context.getResources().getDisplayMetrics().densityDpi;
			// The target density is densityDpi squared over 240, e.g. 480 dpi gives 960, and the
			// intrinsic size used for the bounds below follows from it.
			float densityScale = density * 1.0f / 240;
			bitmapDrawable.setTargetDensity((int) (density * densityScale));
		}
		bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(),
				bitmapDrawable.getIntrinsicHeight());
		return bitmapDrawable;
	}

	public static Drawable toHighDensityDrawable(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		if (context != null) {
			float density = context.getResources().getDisplayMetrics().densityDpi;
			// Same as toDrawable but divides by 400, e.g. 480 dpi gives 576.
			float densityScale = density * 1.0f / 400;
			bitmapDrawable.setTargetDensity((int) (density * densityScale));
		}
		bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(),
				bitmapDrawable.getIntrinsicHeight());
		return bitmapDrawable;
	}

	public static Drawable toDrawable(Resources res, Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(res, bitmap);
	}

	public static Drawable scaleDrawable(Resources res, Drawable drawable,
			float width, float height) {
		return toDrawable(res, scaleBitmap(toBitmap(drawable), width, height));
	}

	public static synchronized boolean saveBitmap(Bitmap bitmap,
			String filePath, int level) {
		if (bitmap == null || TextUtils.isEmpty(filePath)) {
			return false;
		}
		FileUtils.createFile(filePath);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				compressToBytes(bitmap, level));
		// Returns whatever FileUtils.writeFile3 reports; the method is synchronized on the class,
		// so concurrent saves run one at a time.
		return FileUtils.writeFile3(filePath, inputStream);
	}

	public static byte[] compressToBytes(Bitmap bitmap, int level) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		// Starts with a lossless PNG; if that exceeds level KiB (level 50 is 51200 bytes), it
		// re-encodes as JPEG at quality 100, 90 and so on down to 0, stopping at the first that
		// fits. If none fits, the quality-0 JPEG is returned.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
		long unit = 1024L;
		int quality = 100;
		long maxSize = level * unit;
		while (byteStream.toByteArray().length > maxSize && quality >= 0) {
			byteStream.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteStream);
			quality -= 10;
		}
		return byteStream.toByteArray();
	}

	public static byte[] toSquareJpeg(Bitmap source, boolean recycleSource) {
		int width;
		int height;
		// The side is the smaller dimension, and the square is cut from the top-left corner, e.g.
		// 300x400 yields the 300x300 region starting at (0,0).
		if (source.getHeight() > source.getWidth()) {
			// height>width
			width = source.getWidth();
			height = source.getWidth();
		} else {
			width = source.getHeight();
			height = source.getHeight();
		}
		// RGB_565 drops any alpha before JPEG encoding.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(source,
				new Rect(0, 0, width, height),
				new Rect(0, 0, width, height), null);
		// The source is recycled only after it has been drawn into the copy.
		if (recycleSource) {
			source.recycle();
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		bitmap.recycle();
		byte[] array = stream.toByteArray();
		try {
			stream.close();
		} catch (Exception ex) {
		}
		return array;
	}
}
