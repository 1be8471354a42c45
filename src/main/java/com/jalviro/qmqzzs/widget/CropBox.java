package com.jalviro.qmqzzs.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop rectangle over a CropImageView. cropRect is in bitmap coordinates, rect is where it
 * shows on the view (cropRect mapped by matrix). Dragging inside moves it, dragging an edge grows
 * or shrinks it; it always stays inside the image and, if asked, keeps its aspect ratio.
 */
public class CropBox {
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int MOVE = 32;

    public enum Mode {None, Move, Grow}

    private final View view;
    private final RectF imageRect;
    private final boolean maintainAspectRatio;
    private final float aspectRatio;
    private final float hysteresis;
    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Matrix matrix;
    public RectF cropRect;
    public Rect rect;
    private Mode mode = Mode.None;
    private boolean focused;

    /**
     * @param imageRect the bitmap's bounds
     * @param cropRect  the first crop area, in bitmap coordinates
     */
    public CropBox(View view, Matrix matrix, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        this.view = view;
        this.matrix = new Matrix(matrix);
        this.imageRect = new RectF(imageRect);
        this.cropRect = cropRect;
        this.maintainAspectRatio = maintainAspectRatio;
        this.aspectRatio = cropRect.width() / cropRect.height();
        this.hysteresis = 20F * view.getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x88000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        rect = computeLayout();
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** A focused box is zoomed to when the view is laid out. */
    public boolean shouldZoom() {
        return focused;
    }

    public void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    private Rect computeLayout() {
        RectF mapped = new RectF(cropRect);
        matrix.mapRect(mapped);
        return new Rect(Math.round(mapped.left), Math.round(mapped.top), Math.round(mapped.right),
                Math.round(mapped.bottom));
    }

    public void updateBounds() {
        rect = computeLayout();
        view.invalidate();
    }

    /** Which part of the box is at the point: edge flags, MOVE inside, or GROW_NONE. */
    public int getHitEdge(float x, float y) {
        Rect shown = computeLayout();
        int edge = GROW_NONE;
        boolean verticalCheck = y >= shown.top - hysteresis && y < shown.bottom + hysteresis;
        boolean horizontalCheck = x >= shown.left - hysteresis && x < shown.right + hysteresis;
        if (Math.abs(shown.left - x) < hysteresis && verticalCheck) {
            edge |= GROW_LEFT_EDGE;
        }
        if (Math.abs(shown.right - x) < hysteresis && verticalCheck) {
            edge |= GROW_RIGHT_EDGE;
        }
        if (Math.abs(shown.top - y) < hysteresis && horizontalCheck) {
            edge |= GROW_TOP_EDGE;
        }
        if (Math.abs(shown.bottom - y) < hysteresis && horizontalCheck) {
            edge |= GROW_BOTTOM_EDGE;
        }
        if (edge == GROW_NONE && shown.contains((int) x, (int) y)) {
            edge = MOVE;
        }
        return edge;
    }

    /** Applies a finger move of (dx, dy) view pixels to the part hit by getHitEdge. */
    public void moveEdge(int edge, float dx, float dy) {
        Rect shown = computeLayout();
        if (edge == GROW_NONE || shown.width() == 0 || shown.height() == 0) {
            return;
        }
        float xDelta = dx * (cropRect.width() / shown.width());
        float yDelta = dy * (cropRect.height() / shown.height());
        if (edge == MOVE) {
            moveBy(xDelta, yDelta);
            return;
        }
        if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
            xDelta = 0;
        }
        if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
            yDelta = 0;
        }
        growBy(((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1) * xDelta, ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1) * yDelta);
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        updateBounds();
    }

    /** Grows (or shrinks) the box by dx on the left and on the right, dy on the top and on the bottom. */
    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else {
                dx = dy * aspectRatio;
            }
        }
        RectF grown = new RectF(cropRect);
        if (dx > 0 && grown.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - grown.width()) / 2;
            if (maintainAspectRatio) {
                dy = dx / aspectRatio;
            }
        }
        if (dy > 0 && grown.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - grown.height()) / 2;
            if (maintainAspectRatio) {
                dx = dy * aspectRatio;
            }
        }
        grown.inset(-dx, -dy);
        float minWidth = 25F;
        if (grown.width() < minWidth) {
            grown.inset(-(minWidth - grown.width()) / 2, 0);
        }
        float minHeight = maintainAspectRatio ? minWidth / aspectRatio : minWidth;
        if (grown.height() < minHeight) {
            grown.inset(0, -(minHeight - grown.height()) / 2);
        }
        if (grown.left < imageRect.left) {
            grown.offset(imageRect.left - grown.left, 0);
        } else if (grown.right > imageRect.right) {
            grown.offset(imageRect.right - grown.right, 0);
        }
        if (grown.top < imageRect.top) {
            grown.offset(0, imageRect.top - grown.top);
        } else if (grown.bottom > imageRect.bottom) {
            grown.offset(0, imageRect.bottom - grown.bottom);
        }
        cropRect.set(grown);
        updateBounds();
    }

    /** Dims the view outside the box and draws its frame, with handles on the edges when focused. */
    public void draw(Canvas canvas) {
        int width = view.getWidth();
        int height = view.getHeight();
        canvas.drawRect(0, 0, width, rect.top, dimPaint);
        canvas.drawRect(0, rect.bottom, width, height, dimPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, dimPaint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, dimPaint);
        outlinePaint.setColor(focused ? 0xFFFF8A00 : 0xFF000000);
        outlinePaint.setStrokeWidth(mode == Mode.None ? 3F : 5F);
        canvas.drawRect(rect, outlinePaint);
        if (focused) {
            float radius = hysteresis / 3;
            canvas.drawCircle(rect.left, rect.centerY(), radius, outlinePaint);
            canvas.drawCircle(rect.right, rect.centerY(), radius, outlinePaint);
            canvas.drawCircle(rect.centerX(), rect.top, radius, outlinePaint);
            canvas.drawCircle(rect.centerX(), rect.bottom, radius, outlinePaint);
        }
    }
}
