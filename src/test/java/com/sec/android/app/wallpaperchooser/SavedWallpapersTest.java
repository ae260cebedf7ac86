/*
 * Covers the saved-wallpaper list: entries made by a gallery pick and crop, by a photo slide
 * result, or written directly through getSavedImages, and what happens when they are set, deleted
 * through an action mode, or lose their file. Most tests seed entries in one picker and then read
 * them in a second picker started afterwards, so the list state crosses picker instances through
 * storage. The tear-down deletes the home wallpaper file that some tests write. assertNear accepts
 * colours whose channels each differ by less than 8.
 */
package com.sec.android.app.wallpaperchooser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SavedWallpapersTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetDevice();
    }

    @After
    public void tearDown() {
        // Deletes the home wallpaper file so that a later test cannot see this test's result.
        new File("data/system/users/0/wallpaper").delete();
    }

    @Test
    public void galleryPickThenCropAddsSavedTileShownByNextPicker() throws Exception {
        WallpaperPickerActivity a = TestSupport.startPicker().get();
        ((LinearLayout) a.findViewById(R.id.master_wallpaper_list)).getChildAt(0).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.sec.android.gallery3d.app.GalleryActivity", pick.intent.getComponent().getClassName());
        assertEquals(WallpaperPickerActivity.PICK_FROM_GALLERY, pick.requestCode);

        Uri photo = Uri.fromFile(TestSupport.writeImage(new File(a.getCacheDir(), "photo.png"), Color.BLUE, Bitmap.CompressFormat.PNG));
        // Returning the photo's file URI moves the picker straight on to the crop request that is
        // checked next.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("com.sec.android.gallery3d.app.CropImage", crop.intent.getComponent().getClassName());
        assertEquals(photo, crop.intent.getData());
        assertEquals(1027, crop.requestCode);
        assertTrue(crop.intent.getBooleanExtra("set-as-wallpaper", false));
        assertFalse(crop.intent.getBooleanExtra("set-as-lockscreen", true));
        // The crop output is square, with its side set to the larger of the desired width and
        // height; a desired size of 1080 x 1920, for example, gives 1920 for both outputX and
        // aspectY.
        int side = Math.max(a.getWallpaperDesiredMinimumWidth(), a.getWallpaperDesiredMinimumHeight());
        assertEquals(side, crop.intent.getIntExtra("outputX", 0));
        assertEquals(side, crop.intent.getIntExtra("aspectY", 0));

        // The green image is written to the home wallpaper path before the crop result arrives,
        // and the saved entry read by the next picker must come out green.
        TestSupport.writeImage(new File("data/system/users/0/wallpaper"), Color.GREEN, Bitmap.CompressFormat.PNG);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());

        WallpaperPickerActivity b = TestSupport.startPicker().get();
        LinearLayout saved = b.findViewById(R.id.saved_wallpaper_list);
        assertEquals(1, saved.getChildCount());
        // An entry that holds a single image keeps the multiple-image icon hidden.
        assertEquals(View.GONE, saved.getChildAt(0).findViewById(R.id.multiple_image_icon).getVisibility());
        assertNear(Color.GREEN, TestSupport.centre(new File(b.getSavedImages().getItem(0).getImageFileName(b))));
    }

    /**
     * Passes when red, green and blue each differ by less than 8, and reports the actual colour in
     * hex on failure; 0xFF0000 against 0xFA0503 differs by 5, 5 and 3, so it passes.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    /**
     * Each colour becomes a PNG in the cache, then a saved entry built from its decoded bitmap and
     * raw bytes; the same seed.png is overwritten on each turn. A new picker is returned, so it
     * lists every seeded entry.
     */
    private static WallpaperPickerActivity pickerWithSaved(int... colors) throws Exception {
        WallpaperPickerActivity a = TestSupport.startPicker().get();
        for (int color : colors) {
            File f = TestSupport.writeImage(new File(a.getCacheDir(), "seed.png"), color, Bitmap.CompressFormat.PNG);
            a.getSavedImages().writeImage(BitmapFactory.decodeFile(f.getPath()), Files.readAllBytes(f.toPath()), false);
        }
        return TestSupport.startPicker().get();
    }

    @Test
    public void savedTileThenSetSetsHomeWallpaperFromIt() throws Exception {
        WallpaperPickerActivity a = pickerWithSaved(Color.RED);
        ((LinearLayout) a.findViewById(R.id.saved_wallpaper_list)).getChildAt(0).performClick();
        a.findViewById(R.id.btn_set_wallpaper).performClick();
        assertNear(Color.RED, TestSupport.centre(TestSupport.homeWallpaper()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void longPressTwoSavedTilesThenDeleteRemovesThemAndSelectsTheNext() throws Exception {
        WallpaperPickerActivity a = pickerWithSaved(Color.RED, Color.GREEN, Color.BLUE);
        LinearLayout saved = a.findViewById(R.id.saved_wallpaper_list);
        // The view is kept by reference so that the check after deletion can prove this same view
        // survives.
        View kept = saved.getChildAt(2);
        saved.getChildAt(0).performLongClick();
        saved.getChildAt(1).performLongClick();
        // Each long press adds its tile to the selection, and the title counts them.
        assertEquals("2 selected", ((TextView) a.findViewById(R.id.action_title)).getText().toString());

        // The action mode is read from a private field so that the delete item can be triggered
        // through its menu directly.
        ActionMode mode = (ActionMode) ReflectionHelpers.getField(a, "mActionMode");
        assertTrue(mode.getMenu().performIdentifierAction(R.id.menu_delete, 0));
        assertEquals(1, saved.getChildCount());
        assertSame(kept, saved.getChildAt(0));
        assertTrue(kept.isSelected());
        // After the delete, one row remains in the saved table and two files starting with
        // wallpaper remain in the files directory.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("saved_wallpaper_images.db").getPath(), null, 0)) {
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "saved_wallpaper_images"));
        }
        assertEquals(2, a.getFilesDir().list((d, n) -> n.startsWith("wallpaper")).length);
        // The selection must survive any work still posted to the main looper, and the first
        // bundled tile must not take it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kept.isSelected());
        assertFalse(((LinearLayout) a.findViewById(R.id.wallpaper_list)).getChildAt(0).isSelected());
        a.findViewById(R.id.btn_set_wallpaper).performClick();
        // Setting now yields red, the first colour seeded, so the kept third tile holds the
        // earliest entry and the list runs newest first.
        assertNear(Color.RED, TestSupport.centre(TestSupport.homeWallpaper()));
    }

    @Test
    public void closingDeleteBarReselectsTheBundledTileAndSetSetsIt() throws Exception {
        WallpaperPickerActivity a = pickerWithSaved(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA);
        LinearLayout bundled = a.findViewById(R.id.wallpaper_list);
        LinearLayout saved = a.findViewById(R.id.saved_wallpaper_list);
        bundled.getChildAt(2).performClick();
        // The long press opens the delete bar with this tile selected. Clicking the same tile
        // again deselects it and closes the bar, which leaves mActionMode null.
        saved.getChildAt(1).performLongClick();
        assertEquals("1 selected", ((TextView) a.findViewById(R.id.action_title)).getText().toString());
        saved.getChildAt(1).performClick();
        assertNull(ReflectionHelpers.getField(a, "mActionMode"));
        shadowOf(Looper.getMainLooper()).idle();

        // Closing the bar restores the bundled tile chosen before it, and no saved tile stays
        // selected.
        assertTrue(bundled.getChildAt(2).isSelected());
        for (int i = 0; i < saved.getChildCount(); i++) assertFalse(saved.getChildAt(i).isSelected());
        a.findViewById(R.id.btn_set_wallpaper).performClick();
        assertEquals(TestSupport.colorOf(R.drawable.wallpaper_003), TestSupport.centre(TestSupport.homeWallpaper()));
    }

    @Test
    public void photoSlideResultAddsSavedTileWithMultipleImageIcon() throws Exception {
        PackageInfo slide = new PackageInfo();
        // With the package named by KEYGUARD_PACKAGE_NAME installed, the gallery request made in
        // lock mode asks for multiple pictures.
        slide.packageName = WallpaperPickerActivity.KEYGUARD_PACKAGE_NAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(slide);
        WallpaperPickerActivity a = TestSupport.startPicker().get();
        a.findViewById(R.id.menu_list_2).performClick();
        ((LinearLayout) a.findViewById(R.id.master_wallpaper_list)).getChildAt(0).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra("multi-pick", false));

        File photo = TestSupport.writeImage(new File(a.getCacheDir(), "photo.png"), Color.BLUE, Bitmap.CompressFormat.PNG);
        // Two items are returned: a real file, and a URI whose file the test never writes. The
        // list must reach the photo slide request unchanged.
        ArrayList<String> items = new ArrayList<>(Arrays.asList(Uri.fromFile(photo).toString(), "file:///x.png"));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedCount", 2).putStringArrayListExtra("selectedItems", items));
        IntentForResult slideShow = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(WallpaperPickerActivity.KEYGUARD_PHOTO_SLIDE_CLASS_NAME, slideShow.intent.getComponent().getClassName());
        assertEquals(WallpaperPickerActivity.PICK_MULTIPLE_WALLPAPER, slideShow.requestCode);
        assertEquals(items, slideShow.intent.getStringArrayListExtra("imageUriList"));

        shadowOf(a).receiveResult(slideShow.intent, Activity.RESULT_OK,
                new Intent().putExtra("wallpaper_file_uri", Uri.fromFile(photo)));
        assertTrue(a.isFinishing());
        LinearLayout saved = TestSupport.startPicker().get().findViewById(R.id.saved_wallpaper_list);
        assertEquals(1, saved.getChildCount());
        assertEquals(View.VISIBLE, saved.getChildAt(0).findViewById(R.id.multiple_image_icon).getVisibility());
    }

    @Test
    public void vanishedSavedImageIsDroppedOnResume() throws Exception {
        ActivityController<WallpaperPickerActivity> c = TestSupport.startPicker();
        // A one-byte image with an 8 x 8 thumbnail is enough here, because only whether the file
        // exists is tested.
        c.get().getSavedImages().writeImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), new byte[] { 1 }, false);
        c = TestSupport.startPicker();
        WallpaperPickerActivity a = c.get();
        String image = a.getSavedImages().getItem(0).getImageFileName(a);
        assertNotNull(image);
        // Once the file is deleted, getImageFileName returns null at once, before any resume.
        assertTrue(new File(image).delete());
        assertNull(a.getSavedImages().getItem(0).getImageFileName(a));

        // Pause and resume make the picker drop the entry whose file is gone, which leaves no
        // saved tiles and the first bundled tile selected.
        c.pause().resume();
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.saved_wallpaper_list)).getChildCount());
        assertTrue(((LinearLayout) a.findViewById(R.id.wallpaper_list)).getChildAt(0).isSelected());
    }
}
