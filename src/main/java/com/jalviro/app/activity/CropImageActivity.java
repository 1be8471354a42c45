/*
 * Crops a picked image. onCreate reads the aspect and size limits and the output Uri, then decodes
 * the source on a background thread and hands the bitmap back through the handler in a
 * CropSetBitmapRunnable. setBitmap shows the image and starts a CropTask thread, and
 * CropSelectionTask places a centred default box on it. onCropClicked copies the boxed region,
 * scaled down to fit the limits, into a new bitmap and writes it as PNG to the output path. It
 * then posts a CropFinishRunnable whether or not the write succeeded.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jalviro.app.R;
import com.jalviro.app.utils.RotatableBitmap;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.CropBox;
import com.jalviro.qmqzzs.widget.CropImageView;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪图片：在选中的图片上拖动选框，保存时把选框内的部分缩放到不超过max_x*max_y，
 * 以PNG写入EXTRA_OUTPUT并返回RESULT_OK；取消则不返回数据。
 */
public class CropImageActivity extends MonitoredActivity {

    CropImageView imageView;
    CropBox selectedCropBox;
    private Bitmap bitmap;
    private Uri saveUri;
    private int aspectX;
    private int aspectY;
    private int maxX;
    private int maxY;
    private boolean saving;

    /**
     * Decodes the picked image, sampled down so that its longer side stays near 1024 px.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixels are allocated; it consumes
            // the stream, which is why the stream is opened again for the real decode.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // The sample size is the integer ratio of the longer side to 1024, at least 1: a
            // 3000x2000 image gives 3000/1024 = 2, so it decodes at 1500x1000, while a 1500 px
            // side gives 1 and keeps full size.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (Exception e) {
            LoggerFactory.getInstance().error("forum_app", "CropImageActivity loadBitmap(...) err|" + e.toString(), e);
            return null;
        }
    }

    /**
     * Shows the decoded image and starts building the crop box once it is centred.
     */
    void setBitmap(Bitmap bitmap) {
        // A null bitmap closes the screen without setting a result, so the caller sees a cancel.
        if (bitmap == null) {
            showToast(R.string.select_pic_failed);
            finish();
            return;
        }
        this.bitmap = bitmap;
        imageView.setRotatableBitmap(new RotatableBitmap(bitmap, 0), true);
        new Thread(new CropTask(this)).start();
    }

    public boolean isBusy() {
        return saving;
    }

    void onCropClicked() {
        // Repeated taps during a save are ignored, and so are taps before any crop box exists.
        if (saving || selectedCropBox == null) {
            return;
        }
        saving = true;
        Rect source = new Rect();
        selectedCropBox.cropRect.round(source);
        // Each axis allows max/size, and a limit of 0 leaves that axis unlimited; the result is
        // capped at 1, so the crop is never enlarged. A 800x600 box with limits 400x400 gives
        // min(1, 0.5, 0.667) = 0.5, which is 400x300.
        float scale = Math.min(1F, Math.min(maxX > 0 ? (float) maxX / source.width() : 1F,
                maxY > 0 ? (float) maxY / source.height() : 1F));
        // At least 1 pixel per side keeps createBitmap from getting a zero size on a tiny box.
        int width = Math.max(1, Math.round(source.width() * scale));
        int height = Math.max(1, Math.round(source.height() * scale));
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, source, new Rect(0, 0, width, height), null);
        try {
            // The output Uri is used as a plain file path.
            FileOutputStream out = new FileOutputStream(saveUri.getPath());
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // RESULT_OK is set only after the PNG is fully written; on failure the user gets a
            // toast and no result is set.
            setResult(RESULT_OK, new Intent().setData(saveUri));
        } catch (Exception e) {
            LoggerFactory.getInstance().error("forum_app", "CropImageActivity onCropClicked() err|" + e.toString(), e);
            showToast(R.string.save_pic_failed);
        }
        handler.post(new CropFinishRunnable(this, cropped));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.crop_image);
        setContentView(R.layout.activity_crop_image);
        imageView = (CropImageView) findViewById(R.id.img_crop);
        imageView.context = this;
        imageView.setRecycler(new BitmapRecycleCallback(this));
        findViewById(R.id.txt_crop_cancel).setOnClickListener(new CropCancelClickListener(this));
        findViewById(R.id.txt_crop_save).setOnClickListener(new CropClickListener(this));

        Bundle extras = getIntent().getExtras();
        // Missing extras read as 0: an aspect of 0 gives a free box, and a max of 0 means no size
        // limit.
        aspectX = extras.getInt("aspect_x");
        aspectY = extras.getInt("aspect_y");
        maxX = extras.getInt("max_x");
        maxY = extras.getInt("max_y");
        saveUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
        final Uri source = getIntent().getData();
        new Thread() {
            @Override
            public void run() {
                handler.post(new CropSetBitmapRunnable(CropImageActivity.this, loadBitmap(source)));
            }
        }.start();
    }

    /**
     * Puts the first crop box on the image, then hands it to the view on the UI thread.
     */
    class CropSelectionTask {
        final CropImageActivity activity = CropImageActivity.this;

        /**
         * Centred box covering 4/5 of the shorter side, with the requested aspect ratio.
         */
        void createDefaultCropBox() {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The box is 4/5 of the shorter side, and the ratio shrinks the smaller dimension. For
            // a 1000x800 image at 16:9 the box is 640 wide and 640*9/16 = 360 high, with its
            // top-left corner at ((1000-640)/2, (800-360)/2) = (180, 220).
            int cropWidth = Math.min(width, height) * 4 / 5;
            int cropHeight = cropWidth;
            if (aspectX != 0 && aspectY != 0) {
                if (aspectX > aspectY) {
                    cropHeight = cropWidth * aspectY / aspectX;
                } else {
                    cropWidth = cropHeight * aspectX / aspectY;
                }
            }
            float left = (width - cropWidth) / 2F;
            float top = (height - cropHeight) / 2F;
            // The last argument is true only when both aspect values are non-zero.
            imageView.addHandler(new CropBox(imageView, imageView.getUnrotatedMatrix(), new Rect(0, 0, width, height),
                    new RectF(left, top, left + cropWidth, top + cropHeight), aspectX != 0 && aspectY != 0));
        }

        void execute() {
            handler.post(new CropInvalidateRunnable(this));
        }
    }
}
