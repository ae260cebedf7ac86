package com.sec.android.app.wallpaperchooser;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: the device's files a run provides, the picker's start, and what got set. */
final class TestSupport {
    static final int DEFAULT_WALLPAPER_COLOR = Color.DKGRAY;

    private TestSupport() {
    }

    /**
     * Writes the device's default wallpaper file (relative to the working folder) and clears the
     * picker's static state that an earlier test in the same class loader left behind.
     */
    static void resetDevice() throws Exception {
        writeImage(new File("system/wallpaper/default_wallpaper/default_wallpaper.png"),
                DEFAULT_WALLPAPER_COLOR, Bitmap.CompressFormat.PNG);
        setStatic(WallpaperPickerActivity.class, "mIsWallpaperSet", false);
        setStatic(WallpaperPickerActivity.class, "mGuideFirstStep", false);
        setStatic(WallpaperPickerActivity.class, "mWallpaperSelected", false);
        setStatic(WallpaperPickerActivity.class, "mHelpGuideCurrentStep", -1);
        setStatic(WallpaperPickerActivity.class, "sLastSelectedIndex", -1);
        setStatic(WallpaperPickerActivity.class, "selectedSim", -1);
        WallpaperCropActivity.mCurrentMode = 0;
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the picker as the launcher does, through create, start, resume and visible. */
    static ActivityController<WallpaperPickerActivity> startPicker(Intent intent) {
        return Robolectric.buildActivity(WallpaperPickerActivity.class, intent).setup();
    }

    static ActivityController<WallpaperPickerActivity> startPicker() {
        return startPicker(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /** A solid image file of the given colour, its folders made. */
    static File writeImage(File file, int color, Bitmap.CompressFormat format) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(format, 100, out);
        }
        return file;
    }

    /** PNG bytes of an image red left of splitX and blue right of it. */
    static byte[] redThenBluePng(int width, int height, int splitX) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Canvas c = new Canvas(b);
        c.clipRect(0, 0, splitX, height);
        c.drawColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The home wallpaper the SDK holds now, or null. */
    static Bitmap homeWallpaper() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /** The centre pixel of a bundled drawable, e.g. R.drawable.wallpaper_003. */
    static int colorOf(int drawableId) {
        Bitmap b = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawableId);
        return centre(b);
    }

    static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static int centre(File image) {
        return centre(BitmapFactory.decodeFile(image.getPath()));
    }
}
