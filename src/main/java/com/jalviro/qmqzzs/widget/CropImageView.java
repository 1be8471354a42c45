/*
 * Image view for cropping that draws CropBox selections over the bitmap and keeps them in step
 * with the image's pan and zoom. Each box has its own matrix: onScroll translates it, onZoom and
 * onLayout reset it to the unrotated image matrix, and updateBounds recomputes its rect. A touch
 * picks an active box on down, moves or resizes it on move, and on up zooms so the box fills about
 * 60% of the view.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalviro.app.activity.CropImageActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class CropImageView extends ImageViewTouchBase {

    public Context context;
    public ArrayList handlers = new ArrayList();
    CropBox activeHandler;
    private int activeEdge;
    private float lastTouchX;
    private float lastTouchY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Pans when the box's rect lies past the view's left, top, right or bottom edge, and a left or
     * top overflow wins over the opposite side. With getLeft() 0 and r.left -20, panDeltaX1 is 20
     * and panBy receives 20.
     */
    private void keepInBounds(CropBox h) {
        Rect r = h.rect;
        int panDeltaX1 = Math.max(0, getLeft() - r.left);
        int panDeltaX2 = Math.min(0, getRight() - r.right);

        int panDeltaY1 = Math.max(0, getTop() - r.top);
        int panDeltaY2 = Math.min(0, getBottom() - r.bottom);

        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;

        if (panDeltaX != 0 || panDeltaY != 0) {
            panBy(panDeltaX, panDeltaY);
        }
    }

    private void zoomToHandler(CropBox h) {
        Rect r = h.rect;
        float width = r.width();
        float height = r.height();

        float viewWidth = getWidth();
        float viewHeight = getHeight();

        // Makes the box fill 60% of the view along its tighter axis: a 600x800 view and a 200x100
        // box give min(1.8, 4.8) = 1.8, so from scale 1 the new zoom is 1.8, and it is never below
        // 1.
        float ratio = Math.min(viewWidth / width * .6f, viewHeight / height * .6f);
        float newZoom = Math.max(1, ratio * getScale());

        // Relative change: 0.8 / 1.8 ≈ 0.44 exceeds 0.1, so the zoom runs; at 10% or less only
        // keepInBounds runs.
        float delta_z = Math.abs(newZoom - getScale()) / newZoom;

        if (delta_z > .1d) {
            float[] coords = new float[]{h.cropRect.centerX(), h.cropRect.centerY()};

            Matrix m = getUnrotatedMatrix();
            m.mapPoints(coords);

            zoomTo(newZoom, coords[0], coords[1], 300f);
        }

        keepInBounds(h);
    }

    @Override
    protected void onScroll(float distanceX, float distanceY) {
        super.onScroll(distanceX, distanceY);
        for (Object obj : handlers) {
            CropBox hh = (CropBox) obj;
            hh.matrix.postTranslate(distanceX, distanceY);
            hh.updateBounds();
        }
    }

    @Override
    protected void onZoom(float scale, float x, float y) {
        super.onZoom(scale, x, y);
        for (Object obj : handlers) {
            CropBox hh = (CropBox) obj;
            hh.matrix.set(getUnrotatedMatrix());
            hh.updateBounds();
        }
    }

    public void addHandler(CropBox h) {
        handlers.add(h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returns before super.onDraw when there is no bitmap or it was recycled, so neither the
        // image nor any box is drawn.
        Bitmap b = bitmapHolder.getBitmap();
        if (b == null || b.isRecycled()) {
            return;
        }
        super.onDraw(canvas);
        for (Object obj : handlers) {
            CropBox hh = (CropBox) obj;
            hh.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmapHolder.getBitmap() == null) {
            return;
        }
        for (Object obj : handlers) {
            CropBox hh = (CropBox) obj;
            hh.matrix.set(getUnrotatedMatrix());
            hh.updateBounds();
            if (hh.shouldZoom()) {
                zoomToHandler(hh);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // context must be the CropImageActivity. While it is busy the event is refused, and
        // refusing ACTION_DOWN means the rest of that gesture is not delivered here.
        if (((CropImageActivity) context).isBusy()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first hit box in list order wins, and later boxes are not tested.
                for (Iterator<CropBox> it = handlers.iterator(); it.hasNext(); ) {
                    CropBox hh = it.next();
                    int edge = hh.getHitEdge(event.getX(), event.getY());
                    // 1 表示未命中选框，32 表示拖动整个选框
                    if (edge != 1) {
                        activeHandler = hh;
                        activeEdge = edge;
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        activeHandler.setMode((edge == 32) ? CropBox.Mode.Move : CropBox.Mode.Grow);
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (activeHandler != null) {
                    zoomToHandler(activeHandler);
                    activeHandler.setMode(CropBox.Mode.None);
                }
                activeHandler = null;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activeHandler != null) {
                    // Deltas are measured from the previous move event, not the down point,
                    // because lastTouch is updated after each step.
                    activeHandler.moveEdge(activeEdge, event.getX() - lastTouchX, event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    keepInBounds(activeHandler);
                }
                break;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                center(true, true);
                break;

            case MotionEvent.ACTION_MOVE:
                if (getScale() == 1F) {
                    center(true, true);
                }
                break;
        }

        // Always consumes the event and never calls super.onTouchEvent, so the base class gets no
        // touches through this method.
        return true;
    }
}
