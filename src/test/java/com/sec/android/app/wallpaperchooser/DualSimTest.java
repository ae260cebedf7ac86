package com.sec.android.app.wallpaperchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.Settings;
import android.widget.LinearLayout;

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
    private final File sim2 = new File("data/system/users/0/wallpaper2");

    @Before
    public void setUp() throws Exception {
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
        shadowOf(dialog).clickOnItem(2);
        assertEquals(TestSupport.colorOf(R.drawable.wallpaper_003), TestSupport.centre(sim2));
        assertNull(TestSupport.homeWallpaper());
    }
}
