/*
 * Walks the picker's guide mode, started by an ACTION_SET_WALLPAPER intent carrying the guide_mode
 * extra, and checks which hint views show at each step. Visibility is checked through assertShown,
 * and the zoom hint's scale is sampled from its animation with scaleAt. The happy path goes row
 * one, then a bundled tile, then the set button, and ends with the home wallpaper written and the
 * activity finishing. The other test taps outside the expected step and expects one wrong-input
 * toast per tap, with nothing changed.
 */
package com.sec.android.app.wallpaperchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private WallpaperPickerActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDevice();
        a = TestSupport.startPicker(new Intent(Intent.ACTION_SET_WALLPAPER).putExtra("guide_mode", true)).get();
    }

    /**
     * Uses the resource entry name as the assertion message, so a failure names the view. Shown
     * means VISIBLE and hidden means GONE, so a view that is INVISIBLE fails both checks.
     */
    private void assertShown(boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(a.getResources().getResourceEntryName(id), shown ? View.VISIBLE : View.GONE,
                    a.findViewById(id).getVisibility());
        }
    }

    /**
     * Samples the animation's transform at an absolute time and returns the X scale from its 3x3
     * matrix. The caller must set the start time first, so that the time is measured from it.
     */
    private static float scaleAt(Animation zoom, long time) {
        Transformation t = new Transformation();
        zoom.getTransformation(time, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }

    @Test
    public void stepsOneToThreeThenSetSetsTheWallpaper() {
        assertShown(true, R.id.guide_hand_pointer_wallpaper, R.id.guide_top_bubble_text, R.id.guide_first_pointer_down);
        assertShown(false, R.id.wallpaper_help, R.id.wallpaper_help_second);
        assertNotNull(a.findViewById(R.id.guide_hand_pointer_wallpaper).getAnimation());

        a.findViewById(R.id.menu_list_1).performClick();
        assertShown(true, R.id.guide_hand_pointer_wallpaper, R.id.wallpaper_help, R.id.guide_down_pointer);
        assertShown(false, R.id.guide_top_bubble_text, R.id.guide_first_pointer_down, R.id.menu_list_2);
        Animation zoom = a.findViewById(R.id.wallpaper_help).getAnimation();
        // Pinning the start to 0 makes time 0 the first frame and getDuration the last; the zoom
        // must begin below full size and reach 1 within 0.001.
        zoom.setStartTime(0);
        assertTrue(scaleAt(zoom, 0) < 1f);
        assertEquals(1f, scaleAt(zoom, zoom.getDuration()), 0.001f);

        ((ViewGroup) a.findViewById(R.id.wallpaper_list)).getChildAt(2).performClick();
        assertShown(true, R.id.wallpaper_help_second, R.id.guide_hand_pointer_wallpaper_done_button);
        assertShown(false, R.id.guide_hand_pointer_wallpaper, R.id.wallpaper_help);

        a.findViewById(R.id.btn_set_wallpaper).performClick();
        assertShown(false, R.id.wallpaper_help_second, R.id.guide_hand_pointer_wallpaper_done_button);
        assertEquals(TestSupport.colorOf(R.drawable.wallpaper_003), TestSupport.centre(TestSupport.homeWallpaper()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongTapsShowTheWrongInputToast() {
        // None of these is the expected first step, row one, so each click should be rejected: the
        // first master tile, a bundled tile, the lock row and the set button.
        View[] wrong = { ((ViewGroup) a.findViewById(R.id.master_wallpaper_list)).getChildAt(0),
                ((ViewGroup) a.findViewById(R.id.wallpaper_list)).getChildAt(2),
                a.findViewById(R.id.menu_list_2), a.findViewById(R.id.btn_set_wallpaper) };
        for (int i = 0; i < wrong.length; i++) {
            wrong[i].performClick();
            // The toast count rises by exactly one per tap, so no tap is swallowed and none
            // produces two toasts.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            TextView text = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
            assertEquals(a.getString(R.string.wrong_input_toast), text.getText().toString());
        }
        assertFalse(a.isFinishing());
        // After the rejected taps the picker is still open and the first bundled tile is still
        // selected.
        assertTrue(((ViewGroup) a.findViewById(R.id.wallpaper_list)).getChildAt(0).isSelected());
    }
}
