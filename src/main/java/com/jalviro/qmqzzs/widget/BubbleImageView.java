/*
 * An ImageView that masks its image with a bubble drawable. onDraw first draws the bubble at full
 * size. It then opens an offscreen layer, draws the bubble inset by bubbleInset, and draws the
 * image with SRC_IN, so the image shows only inside the inset bubble and the outer band of the
 * first bubble frames it. onMeasure can replace the measured height with one matching the
 * drawable's aspect ratio, capped below screen height.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.app.utils.SystemUtils;

import java.lang.reflect.Method;

public class BubbleImageView extends ImageView {

    /**
     * Bubble drawable from attribute index 0; onDraw draws it twice, at full size and then inset.
     */
    private Drawable bubbleDrawable;
    /**
     * Inset in pixels from attribute index 1. It sets the width of the visible bubble border
     * around the image.
     */
    private int bubbleInset;

    private static final PorterDuffXfermode SRC_IN_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * When true, onMeasure derives the height from the image's aspect ratio; attribute index 2
     * also defaults to true.
     */
    private boolean changeSourceHeight = true;

    public BubbleImageView(Context context) {
        super(context);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Styleable values are read by position: 0 is the bubble, 1 is the inset, 2 is the height
        // flag.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleImageView, defStyleAttr,0);

        bubbleDrawable = a.getDrawable(0);
        bubbleInset = a.getDimensionPixelSize(1, 0);
        changeSourceHeight = a.getBoolean(2,true);

        a.recycle();
    }

    /**
     * 通过反射获取Drawable的Paint并设置Xfermode
     */
    private synchronized Paint setPaintXfermode(Drawable obj, Xfermode porterDuffXfermode){
        // Finds a public getPaint() by reflection and sets the transfer mode on the paint it
        // returns. A drawable without such a method, or any failure, is silently ignored, and the
        // method then returns null.
        Paint paint = null;
        if(obj != null){
            try {
                Method g = obj.getClass().getMethod("getPaint");
                paint = (Paint) g.invoke(obj);
                paint.setXfermode(porterDuffXfermode);
            } catch (Exception e) {}
        }
        return paint;
    }

    /**
     * Applies the left and top padding and the image matrix, as ImageView does, before drawing.
     * These canvas changes are not undone here; onDraw's restoreToCount removes them because the
     * layer was saved with MATRIX_SAVE_FLAG.
     */
    protected void drawImage(Canvas canvas, Drawable drawable) {
        Matrix matrix = getImageMatrix();

        final int top = getPaddingTop();
        final int left = getPaddingLeft();

        if (matrix == null && top == 0 && left == 0) {
            drawable.draw(canvas);
        } else {
            canvas.translate(left, top);

            if (matrix != null) {
                canvas.concat(matrix);
            }

            drawable.draw(canvas);
        }
    }

    /**
     * All errors, including Throwable, are logged instead of thrown, so a failed draw leaves the
     * view blank rather than crashing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try{
            Drawable drawable = getDrawable();
            if(drawable != null){
                int width = getWidth();
                int height = getHeight();

                if (width > 0 && height > 0) {
                    if (bubbleDrawable != null) {
                        // Drawn outside the layer, this full-size bubble shows as a border
                        // bubbleInset pixels wide around the masked image.
                        bubbleDrawable.setBounds(0, 0, width, height);
                        bubbleDrawable.draw(canvas);
                    }

                    // The offscreen layer makes SRC_IN composite only against the inset bubble,
                    // not against the full-size bubble or whatever lies beneath the view.
                    int saved = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                    if (bubbleDrawable != null) {
                        bubbleDrawable.setBounds(bubbleInset, bubbleInset, width - bubbleInset, height - bubbleInset);
                        bubbleDrawable.draw(canvas);
                    }

                    // SRC_IN keeps image pixels only where the layer already has alpha. The mode
                    // is cleared afterwards so later draws of the same drawable are not masked.
                    setPaintXfermode(drawable, SRC_IN_XFERMODE);
                    drawImage(canvas, drawable);
                    setPaintXfermode(drawable, null);

                    canvas.restoreToCount(saved);
                }
            }
        }catch(Throwable e){
            LoggerFactory.getInstance().error("forum_app","BubbleImageView onDraw(..) err|"+e.toString(),e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (changeSourceHeight) {
            if (getDrawable() != null) {
                final int intrinsicWidth = getDrawable().getIntrinsicWidth();
                final int intrinsicHeight = getDrawable().getIntrinsicHeight();
                int width = getMeasuredWidth();
                // Example: measured width 300 with a 600x800 drawable gives scale 0.5 and height
                // 400. On a 1920 px screen the cap is 1920 - 192 = 1728, so 400 stays.
                float scale = (float) width / intrinsicWidth;
                int height = (int) (scale * intrinsicHeight);
                int screenHeight = SystemUtils.getScreenHeight(getContext());
                int maxHeight = screenHeight - screenHeight / 10;
                // With a screen height of 0 the cap is 0 and is skipped, leaving the height
                // uncapped.
                if (height > maxHeight && maxHeight > 0) {
                    height = maxHeight;
                }
                setMeasuredDimension(width, height);
            }
        }
    }

    public void setChangeSourceHeight(boolean changeSourceHeight) {
        this.changeSourceHeight = changeSourceHeight;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }
}
