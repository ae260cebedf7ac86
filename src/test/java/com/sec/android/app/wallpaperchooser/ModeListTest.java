/*
 * Exercises the three-row mode menu at the top of the picker. Row one toggles the list open and
 * shut. Choosing the lock row sets WallpaperCropActivity.mCurrentMode and reorders the labels, and
 * an expanded list collapses by itself after five seconds of main-looper time. Taps on the crop
 * preview cycle the strip and the menu through hidden and shown states. Lock mode also adds tiles
 * for certain installed packages and removes them on the return to home, while a
 * sales-code-specific setup makes the lock row only show a toast.
 */
package com.sec.android.app.wallpaperchooser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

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

    /**
     * Row one stays visible in both states; only rows two and three follow the expanded flag.
     */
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
        // Collapsing the list through row one keeps mode 0, the starting mode.
        assertEquals(0, WallpaperCropActivity.mCurrentMode);
        row(R.id.menu_list_1).performClick();
        assertExpanded(true);
    }

    @Test
    public void choosingLockSwitchesModeAndReordersTheRows() {
        row(R.id.menu_list_2).performClick();

        assertEquals(1, WallpaperCropActivity.mCurrentMode);
        assertExpanded(false);
        // After the switch the chosen lock mode moves up to row one, and home and home-and-lock
        // fill the other two rows.
        assertEquals(a.getString(R.string.lock_screen_type), row(R.id.menu_list_1).getText().toString());
        assertEquals(a.getString(R.string.home_screen_type), row(R.id.menu_list_2).getText().toString());
        assertEquals(a.getString(R.string.home_lock_type), row(R.id.menu_list_3).getText().toString());
        assertEquals(View.GONE, visibility(R.id.live_wallpaper_list));
        assertEquals(View.GONE, visibility(R.id.third_party_wallpaper_list));
    }

    @Test
    public void expandedListCollapsesByItselfAfterFiveSeconds() {
        // After four seconds the list is still open and after the fifth it is closed, so the
        // timeout is above four and at most five seconds. The strip stays visible when the menu
        // collapses by itself.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertExpanded(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertExpanded(false);
        assertEquals(View.VISIBLE, visibility(R.id.wallpaper_strip));
    }

    @Test
    public void tapsOnThePreviewHideAndShowTheStrip() {
        View crop = a.findViewById(R.id.cropView);
        // Three taps form a cycle. After the first the strip is still visible; the second hides
        // the strip with INVISIBLE and row one with GONE; the third brings both back.
        tap(crop);
        assertEquals(View.VISIBLE, visibility(R.id.wallpaper_strip));
        tap(crop);
        assertEquals(View.INVISIBLE, visibility(R.id.wallpaper_strip));
        assertEquals(View.GONE, visibility(R.id.menu_list_1));
        tap(crop);
        assertEquals(View.VISIBLE, visibility(R.id.wallpaper_strip));
        assertEquals(View.VISIBLE, visibility(R.id.menu_list_1));
    }

    @Test
    public void lockModeAddsTheInstalledAppsTilesWhichOpenThoseApps() {
        PackageManager pm = a.getPackageManager();
        // The three packages are installed into the shadow package manager, and a fresh picker is
        // then started in place of the one from setUp.
        for (String name : new String[] {WallpaperPickerActivity.LIVE_WEATHER_PACKAGE_NAME,
                WallpaperPickerActivity.FESTIVAL_WALLPAPER_PACKAGE_NAME, WallpaperPickerActivity.TRAVEL_WALLPAPER_PACKAGE_NAME}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(pm).installPackage(info);
        }
        a = TestSupport.startPicker().get();
        LinearLayout master = a.findViewById(R.id.master_wallpaper_list);
        int homeCount = master.getChildCount();
        row(R.id.menu_list_2).performClick();
        // Lock mode adds exactly three tiles to the master list, one per installed package.
        assertEquals(homeCount + 3, master.getChildCount());

        String[][] expected = {
                {WallpaperPickerActivity.LIVE_WEATHER_CLASS_NAME, "" + WallpaperPickerActivity.PICK_LIVE_VIEW_WALLPAPER},
                {WallpaperPickerActivity.FESTIVAL_WALLPAPER_CLASS_NAME, "" + WallpaperPickerActivity.PICK_FESTIVAL_WALLPAPER},
                {"com.samsung.android.travel.PhotoSliding", "" + WallpaperPickerActivity.PICK_TRAVEL_WALLPAPER}};
        // Two of the tiles sit at indexes 1 and 2 and the third is last, matching the rows of
        // expected in order; the travel class is written out as a literal.
        int[] positions = {1, 2, master.getChildCount() - 1};
        for (int i = 0; i < 3; i++) {
            master.getChildAt(positions[i]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(expected[i][0], started.intent.getComponent().getClassName());
            // Request codes are compared as strings so that both columns of expected can share one
            // String array.
            assertEquals(expected[i][1], "" + started.requestCode);
        }
        // Row one re-expands the list that collapsed after the switch. Row two, which now reads
        // home, switches back, and the three extra tiles are removed.
        row(R.id.menu_list_1).performClick();
        row(R.id.menu_list_2).performClick();
        assertEquals(homeCount, master.getChildCount());
    }

    @Test
    public void docomoLockRowOnlyShowsItsToast() {
        // The sales code and a preferred home activity are both set before a new picker starts,
        // and with them the lock row shows its own label.
        ShadowSystemProperties.override("ro.csc.sales_code", "DCM");
        a.getPackageManager().addPreferredActivity(new IntentFilter("android.intent.action.MAIN"), 0, null,
                new ComponentName("com.nttdocomo.android.dhome", "com.nttdocomo.android.dhome.Home"));
        a = TestSupport.startPicker().get();
        assertEquals(a.getString(R.string.lock_screen_type_dcm), row(R.id.menu_list_2).getText().toString());
        row(R.id.menu_list_2).performClick();
        assertEquals(a.getString(R.string.dcm_lockscreen_toast), ShadowToast.getTextOfLatestToast());
        // The click only shows the toast; the mode stays 0.
        assertEquals(0, WallpaperCropActivity.mCurrentMode);
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, so the view sees a tap rather than a
     * drag or a long press.
     */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
