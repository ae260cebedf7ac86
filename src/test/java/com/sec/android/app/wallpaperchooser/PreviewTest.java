/*
 * Checks what the crop preview draws by rendering the view into a bitmap and reading its centre
 * pixel through TestSupport. A bundled tile must replace the default wallpaper colour. A drag must
 * move a saved picture but leave the built-in default still. The second test writes its own
 * default wallpaper file and one saved image before the picker starts, so both sources show the
 * same red-and-blue image.
 */
package com.sec.android.app.wallpaperchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetDevice();
    }

    /**
     * Renders at the view's laid-out size; a view with zero width or height would make
     * createBitmap throw.
     */
    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Drags 280 px to the left across the middle of the view. */
    private static void drag(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, y, 0));
    }

    @Test
    public void tappingABundledTileShowsItsImageInThePreview() {
        WallpaperPickerActivity a = TestSupport.startPicker().get();
        CropView crop = a.findViewById(R.id.cropView);
        assertEquals(TestSupport.DEFAULT_WALLPAPER_COLOR, TestSupport.centre(draw(crop)));

        ((LinearLayout) a.findViewById(R.id.wallpaper_list)).getChildAt(2).performClick();
        assertEquals(TestSupport.colorOf(R.drawable.wallpaper_003), TestSupport.centre(draw(crop)));
    }

    @Test
    public void aSavedPictureCanBePannedButABuiltInOneCannot() throws Exception {
        // A wide image, red left of x=250 and blue right of it: its centre is red.
        byte[] image = TestSupport.redThenBluePng(400, 200, 250);
        // Overwriting the default wallpaper file makes the built-in preview show this same image,
        // so the two cases differ only in whether the image can pan.
        try (FileOutputStream out = new FileOutputStream("system/wallpaper/default_wallpaper/default_wallpaper.png")) {
            out.write(image);
        }
        Bitmap thumb = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The saved entry is written through a throwaway activity before the picker starts; the 10
        // x 10 thumbnail only supplies the tile image.
        new SavedWallpaperImages(Robolectric.setupActivity(Activity.class)).writeImage(thumb, image, false);
        WallpaperPickerActivity a = TestSupport.startPicker().get();
        CropView crop = a.findViewById(R.id.cropView);

        Bitmap before = draw(crop);
        assertEquals(Color.RED, TestSupport.centre(before));
        drag(crop);
        // sameAs compares every pixel, so an identical bitmap shows that the built-in image did
        // not move under the drag.
        assertTrue(before.sameAs(draw(crop)));

        ((LinearLayout) a.findViewById(R.id.saved_wallpaper_list)).getChildAt(0).performClick();
        assertEquals(Color.RED, TestSupport.centre(draw(crop)));
        drag(crop);
        // After the drag the centre falls in the blue part right of x=250, which shows the saved
        // image panned.
        assertEquals(Color.BLUE, TestSupport.centre(draw(crop)));
    }
}
