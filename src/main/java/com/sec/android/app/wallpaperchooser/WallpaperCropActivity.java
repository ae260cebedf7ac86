/*
 * Sets wallpapers from a resource or a Uri. Each image is turned by its EXIF rotation, cut to the
 * largest centred rect of the target's aspect, scaled to the default wallpaper size and written
 * for the mode. Each path builds a BitmapCropTask, lets cropToWallpaperSize fill in its output
 * size and crop rect, and calls cropBitmap, which encodes a JPEG and passes it to setWallpaper.
 * setWallpaper sends the bytes to the home wallpaper (system or dual-SIM), to a lock-screen file
 * named in system settings, or to both. mCurrentMode is static, so all instances share it, and
 * each new task takes it as its default mode.
 */
package com.sec.android.app.wallpaperchooser;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.sec.android.app.wallpaperchooser.ds.DsWallpaperSetting;
import com.sec.android.app.wallpaperchooser.gallery3d.common.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the picker: crops images to the wallpaper size and sets them for the current mode.
 */
public class WallpaperCropActivity extends Activity {
    private static final String TAG = "Wallpapers.WallpaperCropActivity";
    private static final String LOCKSCREEN_FILE_NAME = "lockscreen_wallpaper.jpg";

    /**
     * 0 home, 1 lock, 2 home and lock, 3 s-view, 4 download.
     */
    protected static int mCurrentMode = 0;
    protected CropView mCropView;
    protected boolean mGuideMode;
    protected int mCurrentOrientation;

    public interface OnBitmapCroppedHandler {
        void onBitmapCropped(byte[] imageBytes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before init runs, so subclasses can read it there.
        mCurrentOrientation = getResources().getConfiguration().orientation;
        // False when the launching intent has no guide_mode extra.
        mGuideMode = getIntent().getBooleanExtra("guide_mode", false);
        // init runs after the fields above are set; this class's version does nothing.
        init(savedInstanceState);
    }

    protected void init(Bundle savedInstanceState) {
    }

    public boolean getWallpaperGuideMode() {
        return mGuideMode;
    }

    public void cropImageAndSetWallpaper(Resources res, int resId, boolean finishActivityWhenDone) {
        // Uses the shared mCurrentMode; the activity finishes after the crop and set return,
        // whatever their result.
        cropImageAndSetWallpaper(this, res, resId, mCurrentMode);
        if (finishActivityWhenDone) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The resource's image, turned by its EXIF rotation, cropped to the default wallpaper size's
     * aspect and scaled to it, is set for the mode (0 home, 1 lock, 2 both).
     */
    public static void cropImageAndSetWallpaper(Context context, Resources res, int resId, int mode) {
        int rotation = getRotationFromExif(res, resId);
        // Crop bounds and output size start empty and are filled in by cropToWallpaperSize;
        // setWallpaper true makes cropBitmap set the result.
        BitmapCropTask task = new BitmapCropTask(context, res, resId, null, rotation, 0, 0, true, false, null);
        // Replaces the mode taken from mCurrentMode, so the caller's mode is used.
        task.mMode = mode;
        // The result is dropped; a failure is only logged.
        cropToWallpaperSize(context, task, rotation);
    }

    /**
     * With isNoCrop the image's bytes are set as they are, otherwise it is cropped like a
     * resource. The handler gets the bytes that were set.
     */
    public void cropImageAndSetWallpaper(Uri uri, OnBitmapCroppedHandler onBitmapCroppedHandler,
            boolean finishActivityWhenDone, boolean isNoCrop) {
        byte[] imageBytes = null;
        if (isNoCrop) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // readAllBytes loads the whole stream into memory at once.
                imageBytes = in.readAllBytes();
                // Sets the raw bytes with no decoding, rotation or resizing.
                setWallpaper(this, imageBytes, mCurrentMode);
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "Cannot read " + uri, e);
            }
        } else {
            int rotation = getRotationFromExif(this, uri);
            BitmapCropTask task = new BitmapCropTask(this, uri, null, rotation, 0, 0, true, false, null);
            // mOutBytes is the JPEG that cropBitmap encoded; it is kept only when both the crop
            // and the set succeed.
            if (cropToWallpaperSize(this, task, rotation)) imageBytes = task.mOutBytes;
        }
        // In the no-crop path the bytes reach the handler even when setWallpaper returned false,
        // since only a read failure leaves them null.
        if (onBitmapCroppedHandler != null && imageBytes != null) {
            onBitmapCroppedHandler.onBitmapCropped(imageBytes);
        }
        // Finishes even when nothing was set.
        if (finishActivityWhenDone) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private static boolean cropToWallpaperSize(Context context, BitmapCropTask task, int rotation) {
        // Reads only the header; null means the source can't be read, and nothing is set.
        Point bounds = task.getImageBounds();
        if (bounds == null) return false;
        Point size = getDefaultWallpaperSize(context.getResources(),
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        // At 90 or 270 degrees width and height swap, so a stored 3000x4000 photo with rotation 90
        // is cropped as 4000x3000.
        boolean turned = rotation % 180 != 0;
        task.mOutWidth = size.x;
        task.mOutHeight = size.y;
        // Example: a 4000x3000 turned image and a 1440x1440 target give a centred 3000x3000 rect
        // whose left edge is at 500.
        task.setCropBounds(getMaxCropRect(turned ? bounds.y : bounds.x, turned ? bounds.x : bounds.y,
                size.x, size.y, false));
        return task.cropBitmap();
    }

    /**
     * Sets the encoded image for a mode: home (per SIM on a multi-SIM device), the app's lock
     * screen image, or both. Modes 3 and 4 set nothing.
     */
    static boolean setWallpaper(Context context, byte[] imageBytes, int mode) {
        try {
            // Modes 0 and 2 set the home wallpaper and modes 1 and 2 the lock screen, so mode 2
            // sets both from the same bytes.
            if (mode == 0 || mode == 2) {
                if (Utilities.isMultiSIMSuppported()) {
                    // The second stream is what SIM2 reads when both SIMs were chosen.
                    DsWallpaperSetting.setAsDsWallpaper(context, new ByteArrayInputStream(imageBytes),
                            new ByteArrayInputStream(imageBytes));
                } else {
                    // A null crop hint uses the whole image; FLAG_SYSTEM targets only the home
                    // screen.
                    WallpaperManager.getInstance(context).setStream(
                            new ByteArrayInputStream(imageBytes), null, true, WallpaperManager.FLAG_SYSTEM);
                }
            }
            if (mode == 1 || mode == 2) {
                // The lock screen reads a JPEG: other formats are re-encoded.
                if (imageBytes.length < 2 || (imageBytes[0] & 0xff) != 0xff || (imageBytes[1] & 0xff) != 0xd8) {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream(2048);
                    // decodeByteArray returns null for bytes it can't decode; the
                    // NullPointerException that follows is caught below as a RuntimeException, and
                    // the method returns false.
                    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length)
                            .compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    imageBytes = jpeg.toByteArray();
                }
                // One fixed file, so each lock-screen set replaces the one before.
                File file = new File(context.getFilesDir(), LOCKSCREEN_FILE_NAME);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(imageBytes);
                }
                // Made readable by every user id, not only the owner.
                file.setReadable(true, false);
                ContentResolver cr = context.getContentResolver();
                // Both keys get the same absolute path; writing System settings without permission
                // throws a SecurityException, which is caught below.
                Settings.System.putString(cr, "lockscreen_wallpaper_path", file.getAbsolutePath());
                Settings.System.putString(cr, "lockscreen_wallpaper_path_ripple", file.getAbsolutePath());
                Settings.System.putInt(cr, "lockscreen_wallpaper", 1);
                Settings.System.putInt(cr, "lockscreen_wallpaper_transparent", 0);
                // Sent after the settings are written, so receivers read the new path.
                context.sendBroadcast(new Intent("com.sec.android.gallery3d.LOCKSCREEN_IMAGE_CHANGED"));
            }
            Log.d(TAG, "setWallpaper mode=" + mode);
            // Modes 3 and 4 also return true, even though nothing was set.
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot set the wallpaper for mode " + mode, e);
            return false;
        }
    }

    public static int getRotationFromExif(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return getRotationFromExif(in);
        } catch (Exception e) {
            Log.e(TAG, "Cannot read EXIF of " + uri, e);
            return 0;
        }
    }

    public static int getRotationFromExif(Resources res, int resId) {
        try (InputStream in = res.openRawResource(resId)) {
            return getRotationFromExif(in);
        } catch (Exception e) {
            Log.e(TAG, "Cannot read EXIF of resource " + resId, e);
            return 0;
        }
    }

    private static int getRotationFromExif(InputStream in) throws IOException {
        // Buffered, so the EXIF reader parses the stream itself.
        ExifInterface exif = new ExifInterface(new BufferedInputStream(in));
        // Mirrored and other orientation values fall to the default and count as unrotated.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The largest rect of the out aspect inside the in size, centred, or at the left edge when
     * leftAligned (vertically centred).
     */
    public static RectF getMaxCropRect(int inWidth, int inHeight, int outWidth, int outHeight,
            boolean leftAligned) {
        // Example: in 4000x3000 and out 1080x1920 (aspect 0.5625) give cropWidth min(4000, 1687.5)
        // = 1687.5, cropHeight min(3000, 7111) = 3000 and left 1156.25; one side always keeps its
        // full length.
        float outAspect = outWidth / (float) outHeight;
        float cropWidth = Math.min(inWidth, inHeight * outAspect);
        float cropHeight = Math.min(inHeight, inWidth / outAspect);
        float left = leftAligned ? 0 : (inWidth - cropWidth) / 2;
        float top = (inHeight - cropHeight) / 2;
        return new RectF(left, top, left + cropWidth, top + cropHeight);
    }

    /**
     * Portrait-locked small screens (under 600dp without allow_rotation) get the screen itself,
     * the shorter side wide and the longer side high; other screens get a square of the longer
     * side, so the wallpaper covers both orientations.
     */
    public static Point getDefaultWallpaperSize(Resources res, WindowManager windowManager) {
        Point realSize = new Point();
        // getRealSize includes the system bars, so this is the size of the whole display.
        windowManager.getDefaultDisplay().getRealSize(realSize);
        int longSide = Math.max(realSize.x, realSize.y);
        int shortSide = Math.min(realSize.x, realSize.y);
        // Example: a 1080x2400 phone under 600dp with rotation off gets 1080x2400; with rotation
        // allowed it gets 2400x2400.
        if (res.getConfiguration().smallestScreenWidthDp < 600 && !res.getBoolean(R.bool.allow_rotation)) {
            return new Point(shortSide, longSide);
        }
        return new Point(longSide, longSide);
    }

    public static Bitmap.CompressFormat convertExtensionToCompressFormat(String extension) {
        // Needs an exact lower-case match; anything else, null included, maps to JPEG.
        if ("png".equals(extension)) return Bitmap.CompressFormat.PNG;
        if ("webp".equals(extension)) return Bitmap.CompressFormat.WEBP;
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * The lower-case extension of a file name, or the whole name when it has no dot.
     */
    public static String getFileExtension(String name) {
        // With no dot, lastIndexOf gives -1 and substring starts at 0; "a.b.JPG" gives "jpg".
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    /**
     * Crops a region of an image (given by Uri, bytes or resource). The crop bounds are in the
     * coordinates of the image turned by the rotation.
     */
    public static class BitmapCropTask {
        private Context mContext;
        private Uri mInUri;
        private byte[] mInImageBytes;
        private Resources mInResources;
        private int mInResId;
        /**
         * Given in turned-image coordinates; it must be set before cropBitmap, which copies it.
         */
        private RectF mCropBounds;
        private int mRotation;
        private int mOutWidth;
        private int mOutHeight;
        private boolean mSetWallpaper;
        private boolean mSaveCroppedBitmap;
        private Runnable mOnEndRunnable;
        /**
         * Copied from the shared mode when the task is built, so later changes to mCurrentMode
         * don't reach this task.
         */
        private int mMode = mCurrentMode;
        private Bitmap mCroppedBitmap;
        /**
         * The JPEG passed to setWallpaper, kept so callers can reuse it.
         */
        private byte[] mOutBytes;

        public BitmapCropTask(Context c, Uri inUri, RectF cropBounds, int rotation, int outWidth,
                int outHeight, boolean setWallpaper, boolean saveCroppedBitmap, Runnable onEndRunnable) {
            this(c, inUri, null, null, 0, cropBounds, rotation, outWidth, outHeight, setWallpaper,
                    saveCroppedBitmap, onEndRunnable);
        }

        public BitmapCropTask(byte[] imageBytes, RectF cropBounds, int rotation, int outWidth,
                int outHeight, boolean setWallpaper, boolean saveCroppedBitmap, Runnable onEndRunnable) {
            this(null, null, imageBytes, null, 0, cropBounds, rotation, outWidth, outHeight,
                    setWallpaper, saveCroppedBitmap, onEndRunnable);
        }

        public BitmapCropTask(Context c, Resources res, int inResId, RectF cropBounds, int rotation,
                int outWidth, int outHeight, boolean setWallpaper, boolean saveCroppedBitmap,
                Runnable onEndRunnable) {
            this(c, null, null, res, inResId, cropBounds, rotation, outWidth, outHeight,
                    setWallpaper, saveCroppedBitmap, onEndRunnable);
        }

        private BitmapCropTask(Context c, Uri inUri, byte[] imageBytes, Resources res, int inResId,
                RectF cropBounds, int rotation, int outWidth, int outHeight, boolean setWallpaper,
                boolean saveCroppedBitmap, Runnable onEndRunnable) {
            mContext = c;
            mInUri = inUri;
            mInImageBytes = imageBytes;
            mInResources = res;
            mInResId = inResId;
            mCropBounds = cropBounds;
            mRotation = rotation;
            mOutWidth = outWidth;
            mOutHeight = outHeight;
            mSetWallpaper = setWallpaper;
            mSaveCroppedBitmap = saveCroppedBitmap;
            mOnEndRunnable = onEndRunnable;
        }

        private InputStream openStream() throws IOException {
            // Checked in the order Uri, bytes, resource; each call opens a new stream, because the
            // source is read once for bounds and again for decoding.
            if (mInUri != null) return mContext.getContentResolver().openInputStream(mInUri);
            if (mInImageBytes != null) return new ByteArrayInputStream(mInImageBytes);
            return mInResources.openRawResource(mInResId);
        }

        public void setCropBounds(RectF cropBounds) {
            mCropBounds = cropBounds;
        }

        public Bitmap getCroppedBitmap() {
            return mCroppedBitmap;
        }

        /**
         * The source's size before the rotation, or null when it cannot be read.
         */
        public Point getImageBounds() {
            try (InputStream in = openStream()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; both
                // stay -1 when the header can't be parsed.
                BitmapFactory.decodeStream(in, null, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    return new Point(options.outWidth, options.outHeight);
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Cannot read the image bounds", e);
            }
            return null;
        }

        public boolean cropBitmap() {
            boolean success = false;
            Point bounds = getImageBounds();
            if (bounds != null) {
                try (InputStream in = openStream()) {
                    // Map the crop from the rotated image back to the stored one: turn it back
                    // about the centres of the two images.
                    boolean turned = mRotation % 180 != 0;
                    Matrix m = new Matrix();
                    // Example: a stored 3000x4000 image with rotation 90 is 4000x3000 when turned;
                    // the crop is centred on (2000,1500), turned back by -90 and moved to the
                    // stored centre (1500,2000).
                    m.setTranslate(-(turned ? bounds.y : bounds.x) / 2f, -(turned ? bounds.x : bounds.y) / 2f);
                    m.postRotate(-mRotation);
                    m.postTranslate(bounds.x / 2f, bounds.y / 2f);
                    RectF crop = new RectF(mCropBounds);
                    m.mapRect(crop);
                    Rect region = new Rect();
                    // round gives the nearest whole-pixel edges, and intersect trims the region to
                    // the stored image, so rounding past an edge is cut off.
                    crop.round(region);
                    region.intersect(0, 0, bounds.x, bounds.y);

                    // Decode at the largest power-of-two reduction still at least the output size.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    int longOut = Math.max(mOutWidth, mOutHeight);
                    // Example: a 3000-pixel region and a 1440 output give 3000/2 = 1500 >= 1440,
                    // so 2; 3000/4 = 750 stops, so the region is decoded at half size. With no
                    // output size, longOut is 0 and full resolution is kept.
                    while (longOut > 0 && Math.max(region.width(), region.height()) / (options.inSampleSize * 2) >= longOut) {
                        options.inSampleSize *= 2;
                    }
                    // With isShareable false the decoder keeps its own copy of the input data.
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
                    Bitmap cropped = decoder.decodeRegion(region, options);
                    // Recycled right after the single decode to free its native memory.
                    decoder.recycle();
                    if (cropped != null) {
                        // Turns the decoded region by the EXIF angle so it matches the turned
                        // coordinates the crop was chosen in.
                        cropped = BitmapUtils.rotateBitmap(cropped, mRotation, true);
                        if (mOutWidth > 0 && mOutHeight > 0) {
                            // A crop from getMaxCropRect for this same size already has the
                            // output's aspect, so this step only scales.
                            cropped = Bitmap.createScaledBitmap(cropped, mOutWidth, mOutHeight, true);
                        }
                        if (mSaveCroppedBitmap) mCroppedBitmap = cropped;
                        // Without a set, success means a usable bitmap; when a set is asked for,
                        // success becomes setWallpaper's result.
                        success = true;
                        if (mSetWallpaper) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream(2048);
                            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            mOutBytes = out.toByteArray();
                            success = setWallpaper(mContext, mOutBytes, mMode);
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "Cannot crop the image", e);
                }
            }
            // Runs on every path, failures included, once the crop attempt is over.
            if (mOnEndRunnable != null) mOnEndRunnable.run();
            return success;
        }
    }
}
