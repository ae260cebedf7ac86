package com.sec.android.app.wallpaperchooser.gallery3d.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    /**
     * Returns the bitmap turned clockwise by rotation degrees, or the source itself for 0. With
     * recycle the source is recycled once a new bitmap was made.
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotation, boolean recycle) {
        if (rotation == 0) return source;
        Matrix m = new Matrix();
        m.postRotate(rotation);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        if (recycle && bitmap != source) source.recycle();
        return bitmap;
    }
}
