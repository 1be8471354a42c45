/*
 * Pairs a bitmap with a rotation in degrees and works out the matrix and the on-screen size for
 * drawing it rotated. The matrix moves the bitmap's centre to the origin, rotates it, then moves
 * it to the centre of the display box. That box is getDisplayWidth by getDisplayHeight, with width
 * and height swapped for quarter turns.
 */
package com.jalviro.app.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {

    private Bitmap bitmap;
    private int rotation;

    public RotatableBitmap(Bitmap originalBitmap, int rotation) {
        this.bitmap = originalBitmap;
        // The value is reduced modulo 360, so 450 becomes 90, while -90 stays -90; setRotation
        // stores its value unreduced.
        this.rotation = rotation % 360;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap originalBitmap) {
        this.bitmap = originalBitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            int offsetX = -(bitmap.getWidth() / 2);
            int offsetY = -(bitmap.getHeight()/ 2);
            matrix.preTranslate(offsetX, offsetY);
            matrix.postRotate(rotation);
            // A 100x50 bitmap at 90 degrees is shifted by (-50,-25), rotated, then moved by
            // (25,50), the centre of its 50x100 box.
            matrix.postTranslate(getDisplayWidth()/2, getDisplayHeight()/2);
        }
        return matrix;
    }

    public boolean isSideways(){
        // Counts whole quarter turns, so 90, 270, -90 and 135 are sideways, while 0, 45 and 180
        // are not.
        int n = rotation / 90;
        return n % 2 != 0;
    }

    public int getDisplayHeight(){
        if(bitmap == null){
            return 0;
        }
        return isSideways()?bitmap.getWidth():bitmap.getHeight();
    }

    public int getDisplayWidth(){
        if(bitmap == null){
            return 0;
        }
        return isSideways()?bitmap.getHeight():bitmap.getWidth();
    }

    public void recycle(){
        if(bitmap != null){
            // After recycle the bitmap is null, so the display sizes return 0 and the matrix is
            // the identity.
            bitmap.recycle();
            bitmap = null;
        }
    }
}
