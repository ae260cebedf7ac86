/*
 * Runs the app as a launcher would and dumps what it shows. It resolves the package's
 * MAIN/LAUNCHER activity, builds it through setup, lays the decor view out at a fixed 1080 by 1920
 * and draws it into target/screen.png under the basedir property. It then walks the master
 * wallpaper list and prints one line per visible tile. A dark grey default wallpaper PNG is
 * written first only when none exists, because the picker reads that file from the working folder.
 */
package com.sec.android.app.wallpaperchooser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the app as a launcher does, writes target/screen.png and
 * prints the tiles of the strip. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // The device's default wallpaper file (relative to the working folder, target/device).
        File defaultWallpaper = new File("system/wallpaper/default_wallpaper/default_wallpaper.png");
        // An existing file is left untouched, so a run can use a default wallpaper placed there
        // beforehand.
        if (!defaultWallpaper.exists()) {
            defaultWallpaper.getParentFile().mkdirs();
            Bitmap image = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.DKGRAY);
            try (FileOutputStream out = new FileOutputStream(defaultWallpaper)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo;
        // resolveActivity finds the launcher entry. Setting its class makes the intent explicit,
        // so the built activity receives exactly this launch intent.
        launch.setClassName(info.packageName, info.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();

        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        // EXACTLY specs force the window to the chosen size. Measure and layout must run before
        // draw, and this way the screenshot does not depend on the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("basedir") + "/target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Started " + info.name + "; screenshot: target/screen.png");
        printTiles((ViewGroup) activity.findViewById(R.id.master_wallpaper_list), "");
    }

    private static void printTiles(ViewGroup list, String indent) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A tile is recognised by its tag, not by its view type. Tiles are printed but never
            // descended into.
            if (child.getTag() instanceof WallpaperPickerActivity.WallpaperTileInfo) {
                // Visibility is checked on the tile and on the list that directly holds it.
                if (child.getVisibility() == View.VISIBLE && list.getVisibility() == View.VISIBLE) {
                    System.out.println(indent + child.getTag().getClass().getSimpleName()
                            + (child.isSelected() ? " [selected]" : "")
                            + (child.getContentDescription() != null ? " " + child.getContentDescription() : ""));
                }
            } else if (child instanceof ViewGroup) {
                // Any other container is searched with two more spaces of indent, so the printed
                // nesting follows the view tree.
                printTiles((ViewGroup) child, indent + "  ");
            }
        }
    }
}
