/*
 * Checks how setting a wallpaper behaves when the device reports two SIM slots, in a Robolectric
 * sandbox whose system properties and settings are prepared before each test. Each test resets the
 * device through TestSupport and deletes the second SIM's wallpaper file before and after, so a
 * result can only come from the test itself. One test drives the picker UI through the SIM chooser
 * dialog. The other calls DsWallpaperSetting directly with the all-SIMs choice and a single image
 * stream.
 */
package com.sec.android.app.wallpaperchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sec.android.app.wallpaperchooser.ds.DsWallpaperSetting;
import com.sec.android.app.wallpaperchooser.ds.SimSelectorDataAdapter;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/** Its own sandbox: the picker and DsWallpaperSetting read the SIM slot count once, at class load. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "dualsim")
public class DualSimTest {
    /**
     * Relative path where the second SIM's wallpaper is expected. It is deleted before and after
     * each test so that a file from an earlier run cannot satisfy an assertion.
     */
    private final File sim2 = new File("data/system/users/0/wallpaper2");

    @Before
    public void setUp() throws Exception {
        // Properties and settings are written before resetDevice and before any picker starts,
        // because the slot count is read once at class load; both phone slots are switched on.
        ShadowSystemProperties.override("ro.multisim.simslotcount", "2");
        ShadowSystemProperties.override("ril.ICC_TYPE", "1,1");
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "phone1_on", 1);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "phone2_on", 1);
        TestSupport.resetDevice();
        sim2.delete();
    }

    @After
    public void tearDown() {
        sim2.delete();
    }

    @Test
    public void setOnADualSimDeviceGoesToTheSimChosenInTheDialog() {
        WallpaperPickerActivity a = TestSupport.startPicker().get();
        ((LinearLayout) a.findViewById(R.id.wallpaper_list)).getChildAt(2).performClick();
        a.findViewById(R.id.btn_set_wallpaper).performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The icon-less "all SIMs" row, recycled for SIM1's row, shows SIM1's icon again.
        ListView rows = dialog.getListView();
        View row = rows.getAdapter().getView(0, null, rows);
        rows.getAdapter().getView(1, row, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon).getVisibility());
        assertEquals(0, row.findViewById(R.id.text1).getPaddingLeft());

        // The assertions treat item 2 as the second SIM: the third bundled image must land in
        // sim2's file, and no home wallpaper may be written.
        shadowOf(dialog).clickOnItem(2);
        assertEquals(TestSupport.colorOf(R.drawable.wallpaper_003), TestSupport.centre(sim2));
        assertNull(TestSupport.homeWallpaper());
    }

    @Test
    public void oneStreamForAllSimsSetsBothSims() {
        // The all-SIMs choice is set first through the static selector. The stream is red left of
        // x=90 on an image 90 px wide, so it is wholly red, and that red must reach both the home
        // file and sim2.
        DsWallpaperSetting.selectSimByUser(SimSelectorDataAdapter.SELECT_SET_AS_FOR_ALL);
        DsWallpaperSetting.setAsDsWallpaper(RuntimeEnvironment.getApplication(),
                new ByteArrayInputStream(TestSupport.redThenBluePng(90, 160, 90)), null);
        assertEquals(Color.RED, TestSupport.centre(TestSupport.homeWallpaper()));
        assertEquals(Color.RED, TestSupport.centre(sim2));
    }
}
