/*
 * Produces a grey copy of a bitmap by drawing it onto a new ARGB_8888 bitmap of the same size
 * through a colour matrix whose saturation is zero.
 */
package com.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BitmapUtils {

    /**
     * 该函数实现对图像进行灰度处理，返回一张灰度Bitmap
     */
    public static Bitmap toGrayscale(Bitmap mBitmap) {
        int height = mBitmap.getHeight();
        Bitmap bmpGrayScale = Bitmap.createBitmap(mBitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
        bmpGrayScale.setHasAlpha(true);
        Canvas c = new Canvas(bmpGrayScale);
        Paint paint = new Paint();
        // Alpha 90 out of 255 draws the source at about 35% opacity, so the result is a faded grey
        // copy rather than an opaque one.
        paint.setAlpha(90);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(mBitmap, 0, 0, paint);
        return bmpGrayScale;
    }
}
