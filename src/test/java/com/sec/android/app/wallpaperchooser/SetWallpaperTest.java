/*
 * Drives the wallpaper picker end to end under Robolectric. Each test resets the device files and
 * the picker's static state, can switch the mode row, then taps the third tile and the set button,
 * and checks where the image landed. Home results are read back from the SDK wallpaper manager's
 * shadow and must match the default wallpaper size. Lock results are read from a JPEG in the app's
 * files folder, two system settings and a broadcast. A separate test checks the crop rectangle
 * maths and how BitmapCropTask applies rotation before it crops.
 */
package com.sec.android.app.wallpaperchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test because the picker keeps static fields that would otherwise carry
        // a selection or guide step over from an earlier test.
        TestSupport.resetDevice();
    }

    /** Starts the picker, picks the mode row with that label (null: stay in home mode), selects wallpaper_003 (tile 2) and sets it. */
    private static WallpaperPickerActivity setWallpaper003(Integer modeLabel) {
        WallpaperPickerActivity a = TestSupport.startPicker().get();
        if (modeLabel != null) {
            int[] rows = {R.id.menu_list_1, R.id.menu_list_2, R.id.menu_list_3, R.id.menu_list_4, R.id.menu_list_5};
            String label = a.getString(modeLabel);
            for (int id : rows) {
                TextView row = a.findViewById(id);
                // contentEquals compares the label with the row's CharSequence directly, and the
                // break makes sure only one mode row is clicked.
                if (label.contentEquals(row.getText())) {
                    row.performClick();
                    break;
                }
            }
            // Choosing a mode moves its label into the first row, so this confirms the switch took
            // effect before a tile is tapped.
            assertEquals(label, ((TextView) a.findViewById(R.id.menu_list_1)).getText().toString());
        }
        ((LinearLayout) a.findViewById(R.id.wallpaper_list)).getChildAt(2).performClick();
        a.findViewById(R.id.btn_set_wallpaper).performClick();
        return a;
    }

    private void assertHomeIsWallpaper003(WallpaperPickerActivity a) {
        Bitmap home = TestSupport.homeWallpaper();
        Point size = WallpaperCropActivity.getDefaultWallpaperSize(app.getResources(),
                (WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        // The set image is scaled to the size the crop activity computes from the resources and
        // window, not to the drawable's own size.
        assertEquals(size, new Point(home.getWidth(), home.getHeight()));
        // The colour is compared with tolerance because the stored image may pass through lossy
        // compression.
        assertColor(TestSupport.colorOf(R.drawable.wallpaper_003), TestSupport.centre(home));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    private void assertLockIsWallpaper003() throws Exception {
        File lock = new File(app.getFilesDir(), "lockscreen_wallpaper.jpg");
        assertColor(TestSupport.colorOf(R.drawable.wallpaper_003), TestSupport.centre(lock));
        assertEquals(lock.getAbsolutePath(), Settings.System.getString(app.getContentResolver(), "lockscreen_wallpaper_path"));
        // Both the lock image path and the enabled flag must be written, and the change must also
        // be announced by the broadcast checked below.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "lockscreen_wallpaper"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.sec.android.gallery3d.LOCKSCREEN_IMAGE_CHANGED".equals(i.getAction())));
    }

    /** JPEG keeps a solid colour within a few levels. */
    static void assertColor(int expected, int actual) {
        // Sums the absolute channel differences and ignores alpha. For example, expected
        // (100,100,100) against (104,97,103) gives 4+3+3 = 10, within the 12 allowed.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected %08x, was %08x", expected, actual), d <= 12);
    }

    @Test
    public void setInHomeModeSetsTheHomeWallpaperAtWallpaperSize() {
        WallpaperPickerActivity a = setWallpaper003(null);
        assertHomeIsWallpaper003(a);
        // Home mode must not touch the lock image.
        assertFalse(new File(app.getFilesDir(), "lockscreen_wallpaper.jpg").exists());
    }

    @Test
    public void setInLockModeWritesTheLockImageAndItsSettings() throws Exception {
        WallpaperPickerActivity a = setWallpaper003(R.string.lock_screen_type);
        assertLockIsWallpaper003();
        // Lock mode leaves the home wallpaper unset, so the shadow still holds none.
        assertNull(TestSupport.homeWallpaper());
        assertTrue(a.isFinishing());
    }

    @Test
    public void setInHomeAndLockModeSetsBoth() throws Exception {
        WallpaperPickerActivity a = setWallpaper003(R.string.home_lock_type);
        assertHomeIsWallpaper003(a);
        assertLockIsWallpaper003();
    }

    private static Bitmap crop(byte[] image, RectF bounds, int rotation) {
        WallpaperCropActivity.BitmapCropTask task = new WallpaperCropActivity.BitmapCropTask(
                image, bounds, rotation, 25, 50, false, true, null);
        assertTrue(task.cropBitmap());
        Bitmap out = task.getCroppedBitmap();
        assertEquals(new Point(25, 50), new Point(out.getWidth(), out.getHeight()));
        return out;
    }

    @Test
    public void leftAlignedCropKeepsTheOutputAspectAndTheLeftOfTheTurnedImage() {
        // For a 200 by 100 image and a 50 by 100 output, the largest rect with that 1:2 aspect is
        // 50 wide and 100 high. Left-aligned it starts at x 0; otherwise it is centred at (200 -
        // 50) / 2 = 75.
        RectF left = WallpaperCropActivity.getMaxCropRect(200, 100, 50, 100, true);
        assertEquals(new RectF(0, 0, 50, 100), left);
        assertEquals(new RectF(75, 0, 125, 100), WallpaperCropActivity.getMaxCropRect(200, 100, 50, 100, false));

        // Red covers x 0 to 59, so the whole 0 to 50 crop is red when the image is not turned.
        byte[] png = TestSupport.redThenBluePng(200, 100, 60);

        Bitmap out = crop(png, left, 0);
        assertEquals(Color.RED, out.getPixel(0, 25));
        assertEquals(Color.RED, out.getPixel(24, 25));
        // Turned by 180 degrees the red part is at the right.
        assertEquals(Color.BLUE, crop(png, left, 180).getPixel(24, 25));
    }
}
