/*
 * Starts WallpaperChooser with a SET_WALLPAPER_MODE extra, taps the third wallpaper in its
 * fragment, and checks that the activity finishes. The image must land as the home wallpaper for
 * mode 0 or as the lock image for mode 1. Another test checks that Up finishes the activity.
 */
package com.sec.android.app.wallpaperchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperChooserTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetDevice();
    }

    private static WallpaperChooser start(int mode) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), WallpaperChooser.class.getName())
                .putExtra("SET_WALLPAPER_MODE", mode);
        return Robolectric.buildActivity(WallpaperChooser.class, intent).setup().get();
    }

    private static void chooseThird(WallpaperChooser a) {
        // The fragment's root view holds the tile list as its first child.
        ViewGroup list = (ViewGroup) ((ViewGroup) a.getFragmentManager()
                .findFragmentById(R.id.wallpaper_chooser_fragment).getView()).getChildAt(0);
        list.getChildAt(2).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void choosingTheThirdWallpaperSetsItForTheModeAndFinishes() {
        // In this chooser the third tile shows wallpaper_004, so that drawable's centre pixel is
        // the expected colour.
        int colour = TestSupport.colorOf(R.drawable.wallpaper_004);
        chooseThird(start(0));
        // The home image is compared exactly, while the lock image below is a JPEG and uses the
        // tolerant check.
        assertEquals(colour, TestSupport.centre(TestSupport.homeWallpaper()));

        chooseThird(start(1));
        File lock = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lockscreen_wallpaper.jpg");
        SetWallpaperTest.assertColor(colour, TestSupport.centre(lock));
    }

    @Test
    public void upFinishes() {
        WallpaperChooser a = start(0);
        // Clicking android.R.id.home stands for the action bar's Up button.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }
}
