package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalviro.app.utils.RotatableBitmap;

/**
 * Image view that shows its bitmap fitted and centred in the view (the base matrix, which also
 * holds the rotation) and lets subclasses zoom and pan on top of it (the supplementary matrix).
 * The image is kept centred while it is smaller than the view and never leaves a gap at an edge
 * while it is larger.
 */
public abstract class ImageViewTouchBase extends ImageView {

    /** Frees a bitmap that the view has replaced. */
    public interface Recycler {
        void recycle(Bitmap bitmap);
    }

    private final Matrix baseMatrix = new Matrix();
    private final Matrix supplementaryMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    public final RotatableBitmap bitmapHolder = new RotatableBitmap(null, 0);
    final Handler handler = new Handler();
    private float maxZoom = 1F;
    private Runnable onLayoutRunnable;
    private Recycler recycler;

    public ImageViewTouchBase(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(Recycler recycler) {
        this.recycler = recycler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Runnable runnable = onLayoutRunnable;
        if (runnable != null) {
            onLayoutRunnable = null;
            runnable.run();
        }
        if (bitmapHolder.getBitmap() != null) {
            getProperBaseMatrix(baseMatrix, true);
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, 0);
    }

    private void setImageBitmap(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        Bitmap old = bitmapHolder.getBitmap();
        bitmapHolder.setBitmap(bitmap);
        bitmapHolder.setRotation(rotation);
        if (old != null && old != bitmap && recycler != null) {
            recycler.recycle(old);
        }
    }

    /** Shows nothing, handing the old bitmap to the recycler. */
    public void clear() {
        setRotatableBitmap(new RotatableBitmap(null, 0), true);
    }

    /**
     * Shows the bitmap fitted to the view; resetSupplementary also drops the zoom. Before the first
     * layout this waits for it.
     */
    public void setRotatableBitmap(RotatableBitmap bitmap, boolean resetSupplementary) {
        if (getWidth() <= 0) {
            onLayoutRunnable = new DelayedBitmapRunnable(this, bitmap, resetSupplementary);
            return;
        }
        setImageBitmap(bitmap.getBitmap(), bitmap.getRotation());
        if (bitmap.getBitmap() != null) {
            getProperBaseMatrix(baseMatrix, true);
        } else {
            baseMatrix.reset();
        }
        if (resetSupplementary) {
            supplementaryMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        maxZoom = bitmap.getBitmap() == null ? 1F
                : Math.max((float) bitmapHolder.getDisplayWidth() / getWidth(),
                (float) bitmapHolder.getDisplayHeight() / getHeight()) * 4;
    }

    /** Fits the bitmap into the view (at most 3x enlarged) and centres it. */
    private void getProperBaseMatrix(Matrix matrix, boolean rotated) {
        Bitmap bitmap = bitmapHolder.getBitmap();
        matrix.reset();
        if (bitmap == null) {
            return;
        }
        float width = rotated ? bitmapHolder.getDisplayWidth() : bitmap.getWidth();
        float height = rotated ? bitmapHolder.getDisplayHeight() : bitmap.getHeight();
        float scale = Math.min(Math.min(getWidth() / width, 3F), Math.min(getHeight() / height, 3F));
        if (rotated) {
            matrix.postConcat(bitmapHolder.getRotationMatrix());
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - width * scale) / 2F, (getHeight() - height * scale) / 2F);
    }

    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(supplementaryMatrix);
        return displayMatrix;
    }

    /** The view matrix as if the bitmap were not rotated: bitmap coordinates to view coordinates. */
    public Matrix getUnrotatedMatrix() {
        Matrix unrotated = new Matrix();
        getProperBaseMatrix(unrotated, false);
        unrotated.postConcat(supplementaryMatrix);
        return unrotated;
    }

    /** The zoom on top of the fitted size; 1 is fitted. */
    public float getScale() {
        supplementaryMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /** Moves the image so that it is centred on each asked axis where smaller than the view. */
    public void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = bitmapHolder.getBitmap();
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            deltaY = centerDelta(rect.top, rect.bottom, getHeight());
        }
        if (horizontal) {
            deltaX = centerDelta(rect.left, rect.right, getWidth());
        }
        onScroll(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    private static float centerDelta(float start, float end, int viewSize) {
        if (end - start < viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /** Moves the image by the distance; subclasses move what lies over it. */
    protected void onScroll(float distanceX, float distanceY) {
        supplementaryMatrix.postTranslate(distanceX, distanceY);
    }

    /** Zooms to the scale (at most the maximum) about the point, then recentres. */
    protected void onZoom(float scale, float x, float y) {
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        float deltaScale = scale / getScale();
        supplementaryMatrix.postScale(deltaScale, deltaScale, x, y);
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        onZoom(scale, centerX, centerY);
    }

    /** Zooms step by step over the given milliseconds. */
    public void zoomTo(float scale, float centerX, float centerY, float durationMs) {
        float oldScale = getScale();
        float incrementPerMs = (scale - oldScale) / durationMs;
        handler.post(new ZoomAnimationRunnable(this, durationMs, System.currentTimeMillis(), oldScale,
                incrementPerMs, centerX, centerY));
    }

    public void panBy(int dx, int dy) {
        onScroll(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }
}
