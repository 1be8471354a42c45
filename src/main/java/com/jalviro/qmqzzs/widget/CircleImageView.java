/*
 * Draws the view's drawable as a circle. onDraw gets a bitmap through toBitmap, then scales and
 * centres it through a BitmapShader so that it covers the largest circle fitting inside the
 * padding. It then strokes a ring over the circle's edge. A drawable that is not a BitmapDrawable
 * is rendered into a cached bitmap, which is reused until another drawable object is set.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: the picture is centre-cropped into a circle, with a white ring of borderWidth px
 * (2 dp unless set).
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private int borderWidth;
    /** A drawable that is no BitmapDrawable, and the bitmap it was drawn into. */
    private Drawable drawnDrawable;
    /**
     * A new bitmap is made only when getDrawable returns a different object than drawnDrawable.
     */
    private Bitmap drawnBitmap;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default ring is 2 dp converted to pixels and truncated: at density 3 it is 6 px, at
        // density 1.5 it is 3 px.
        borderWidth = (int) (2 * context.getResources().getDisplayMetrics().density);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        // With no usable bitmap nothing is drawn, not even the ring; a zero-sized bitmap would
        // also make the scale below divide by zero.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;

        // The larger ratio makes the bitmap cover the circle's square and crops the overflow: a
        // 200x100 bitmap in a 100 px circle gives max(0.5, 1.0) = 1.0, so the width overflows by
        // 100 px, 50 on each side.
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        // Shifts the scaled bitmap so that its centre lands on the circle's centre.
        shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
        // A new shader each frame picks up a changed bitmap; the covering scale keeps the circle
        // inside the bitmap, so CLAMP edges are not reached.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(centerX, centerY, radius, bitmapPaint);
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the whole ring inside the circle: radius 50 with width 6 strokes at 47, covering 44
            // to 50.
            canvas.drawCircle(centerX, centerY, radius - borderWidth / 2f, borderPaint);
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable != drawnDrawable) {
            // Drawables with no intrinsic size, such as a ColorDrawable, take the view's size, at
            // least 1 px, because createBitmap rejects a zero dimension.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
            drawnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(drawnBitmap));
            drawnDrawable = drawable;
        }
        return drawnBitmap;
    }
}
