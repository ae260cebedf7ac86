/*
 * Checks the two lists the picker builds from installed packages, using one live wallpaper service
 * and one activity that handles ACTION_SET_WALLPAPER. Both are registered with the shadow package
 * manager before each test. Tapping either tile must start that component for a result, and the
 * result that comes back must finish the picker. In lock mode both lists are hidden.
 */
package com.sec.android.app.wallpaperchooser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LiveAndThirdPartyTest {
    /**
     * Fake components that exist only in the shadow package manager; their labels, Aurora and
     * Pics, are the text the tiles must show.
     */
    private static final ComponentName LIVE = new ComponentName("com.example.live", "com.example.live.Aurora");
    private static final ComponentName PICKER = new ComponentName("com.example.pics", "com.example.pics.Pick");

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDevice();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Each component gets a non-localized label and an intent filter: the service gets the
        // WallpaperService interface, and the activity gets the set-wallpaper action.
        pm.addServiceIfNotPresent(LIVE).nonLocalizedLabel = "Aurora";
        pm.addIntentFilterForService(LIVE, new IntentFilter(WallpaperService.SERVICE_INTERFACE));
        pm.addActivityIfNotPresent(PICKER).nonLocalizedLabel = "Pics";
        pm.addIntentFilterForActivity(PICKER, new IntentFilter(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Idles the main looper after the start, so that work queued on it has run before the lists
     * are read.
     */
    private static WallpaperPickerActivity start() {
        WallpaperPickerActivity a = TestSupport.startPicker().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Fails unless the list is visible and holds exactly one tile with the given label, so a stray
     * or duplicate entry is caught; returns that tile for clicking.
     */
    private static View onlyTile(Activity a, int listId, String label) {
        LinearLayout list = a.findViewById(listId);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getChildCount());
        View tile = list.getChildAt(0);
        assertEquals(label, ((TextView) tile.findViewById(R.id.wallpaper_item_label)).getText().toString());
        return tile;
    }

    @Test
    public void liveWallpaperTileOpensChangeScreenAndItsOkFinishes() {
        WallpaperPickerActivity a = start();
        onlyTile(a, R.id.live_wallpaper_list, "Aurora").performClick();
        IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, sent.intent.getAction());
        assertEquals(LIVE, sent.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(WallpaperPickerActivity.PICK_LIVE_WALLPAPER, sent.requestCode);
        // A RESULT_OK with no data for the live wallpaper request is enough to finish the picker.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void thirdPartyTileStartsThatAppAndAnyReturnFinishes() {
        WallpaperPickerActivity a = start();
        onlyTile(a, R.id.third_party_wallpaper_list, "Pics").performClick();
        IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PICKER, sent.intent.getComponent());
        assertEquals(WallpaperPickerActivity.PICK_THIRD_PARTY_WALLPAPER, sent.requestCode);
        // Even a RESULT_CANCELED finishes the picker for the third-party request code.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void lockModeHidesLiveAndThirdPartyLists() {
        WallpaperPickerActivity a = start();
        a.findViewById(R.id.menu_list_2).performClick();
        // The mode is static on WallpaperCropActivity, and 1 is its value after choosing the lock
        // row.
        assertEquals(1, WallpaperCropActivity.mCurrentMode);
        assertEquals(View.GONE, a.findViewById(R.id.live_wallpaper_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.third_party_wallpaper_list).getVisibility());
    }
}
