package com.sec.android.app.wallpaperchooser;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ModeListTest {
    private WallpaperPickerActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDevice();
        a = TestSupport.startPicker().get();
    }

    private TextView row(int id) {
        return a.findViewById(id);
    }

    private int visibility(int id) {
        return a.findViewById(id).getVisibility();
    }

    private void assertExpanded(boolean expanded) {
        int v = expanded ? View.VISIBLE : View.GONE;
        assertEquals(View.VISIBLE, visibility(R.id.menu_list_1));
        assertEquals(v, visibility(R.id.menu_list_2));
        assertEquals(v, visibility(R.id.menu_list_3));
    }

    @Test
    public void rowOneCollapsesAndExpandsTheList() {
        assertExpanded(true);
        row(R.id.menu_list_1).performClick();
        assertExpanded(false);
        assertEquals(0, WallpaperCropActivity.mCurrentMode);
        row(R.id.menu_list_1).performClick();
        assertExpanded(true);
    }

    @Test
    public void choosingLockSwitchesModeAndReordersTheRows() {
        row(R.id.menu_list_2).performClick();

        assertEquals(1, WallpaperCropActivity.mCurrentMode);
        assertExpanded(false);
        assertEquals(a.getString(R.string.lock_screen_type), row(R.id.menu_list_1).getText().toString());
        assertEquals(a.getString(R.string.home_screen_type), row(R.id.menu_list_2).getText().toString());
        assertEquals(a.getString(R.string.home_lock_type), row(R.id.menu_list_3).getText().toString());
        assertEquals(View.GONE, visibility(R.id.live_wallpaper_list));
        assertEquals(View.GONE, visibility(R.id.third_party_wallpaper_list));
    }

    @Test
    public void expandedListCollapsesByItselfAfterFiveSeconds() {
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertExpanded(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertExpanded(false);
        assertEquals(View.VISIBLE, visibility(R.id.wallpaper_strip));
    }

    @Test
    public void tapsOnThePreviewHideAndShowTheStrip() {
        View crop = a.findViewById(R.id.cropView);
        tap(crop);
        assertEquals(View.VISIBLE, visibility(R.id.wallpaper_strip));
        tap(crop);
        assertEquals(View.INVISIBLE, visibility(R.id.wallpaper_strip));
        assertEquals(View.GONE, visibility(R.id.menu_list_1));
        tap(crop);
        assertEquals(View.VISIBLE, visibility(R.id.wallpaper_strip));
        assertEquals(View.VISIBLE, visibility(R.id.menu_list_1));
    }

    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
