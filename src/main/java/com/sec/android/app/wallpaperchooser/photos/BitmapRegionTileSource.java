/*
 * Decodes an image from a content URI, a raw resource or a file path into its full size after
 * rotation and a downsampled, rotated preview. Each constructor opens a stream and passes it to
 * load. If opening or reading fails, the constructor logs the error, so the width and height stay
 * 0 and the preview stays null. load reads the whole stream into memory and decodes only the
 * bounds first. It swaps width and height for quarter turns, then picks a power-of-two sample size
 * so the preview's long side fits within previewSize before rotating the preview.
 */
package com.sec.android.app.wallpaperchooser.photos;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.sec.android.app.wallpaperchooser.gallery3d.common.BitmapUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image for the crop view: its full size after the rotation and a preview bitmap whose long
 * side is at most previewSize.
 */
public class BitmapRegionTileSource {
    private static final String TAG = "BitmapRegionTileSource";

    /**
     * Width and height stay 0, and mPreview stays null, when the image cannot be opened or
     * decoded; the getters return these values unchecked.
     */
    private int mWidth;
    private int mHeight;
    private Bitmap mPreview;

    public BitmapRegionTileSource(Context context, Uri uri, int previewSize, int rotation) {
        try {
            load(context.getContentResolver().openInputStream(uri), previewSize, rotation);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Failed to open " + uri, e);
        }
    }

    public BitmapRegionTileSource(Resources res, Context context, int resId, int previewSize, int rotation) {
        try {
            load(res.openRawResource(resId), previewSize, rotation);
        } catch (IOException | Resources.NotFoundException e) {
            Log.e(TAG, "Failed to open resource " + resId, e);
        }
    }

    public BitmapRegionTileSource(Context context, String path, int previewSize, int rotation) {
        try {
            load(new FileInputStream(path), previewSize, rotation);
        } catch (IOException e) {
            Log.e(TAG, "Failed to open " + path, e);
        }
    }

    /**
     * Closes the stream in the finally block even when reading throws, so each constructor hands
     * over a freshly opened stream and never closes it itself.
     */
    private void load(InputStream in, int previewSize, int rotation) throws IOException {
        byte[] data;
        try {
            data = in.readAllBytes();
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode returns no bitmap and fills only outWidth and outHeight; data it
        // cannot parse leaves them non-positive, which the next check catches.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            Log.e(TAG, "Cannot decode the image");
            return;
        }
        // For example, rotation 90 on a 4000x3000 image gives mWidth 3000 and mHeight 4000, while
        // 0 and 180 keep the order; -90 % 180 is -90, so negative quarter turns swap too.
        boolean turned = rotation % 180 != 0;
        mWidth = turned ? options.outHeight : options.outWidth;
        mHeight = turned ? options.outWidth : options.outHeight;

        int longSide = Math.max(mWidth, mHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the long side fits: with longSide 4000 and previewSize
        // 1000, the ratio at sizes 1 and 2 is 4000 and 2000, still too big, and size 4 gives 1000,
        // which stops the loop.
        while ((float) longSide / options.inSampleSize > previewSize) {
            options.inSampleSize *= 2;
        }
        Bitmap preview = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // The full decode can still return null, leaving no preview; rotateBitmap recycles the
        // unrotated decode only when it made a new bitmap, and returns it as is for rotation 0.
        mPreview = preview == null ? null : BitmapUtils.rotateBitmap(preview, rotation, true);
    }

    public int getImageWidth() {
        return mWidth;
    }

    public int getImageHeight() {
        return mHeight;
    }

    public Bitmap getPreview() {
        return mPreview;
    }
}
