/*
 * Checks how the wallpaper picker reacts to device features and policies. Tests toggle them
 * through System properties, system-property overrides, a package-manager shadow or an installed
 * package, and tearDown clears the properties. Each test starts the picker with
 * TestSupport.startPicker, taps rows or tiles, and reads back the activity started for result, the
 * result code, sent broadcasts, settings and files. The cover and download features share the
 * fourth menu row, so both tests first show it hidden by default. Rotation tests switch to
 * landscape qualifiers and recreate the activity through its controller to see what carries over.
 */
package com.sec.android.app.wallpaperchooser;

import static com.sec.android.app.wallpaperchooser.TestSupport.startPicker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceFeaturesTest {
    /**
     * Taken from the activity itself, so the package installed below has the name the picker looks
     * up.
     */
    private static final String MONTBLANC = WallpaperPickerActivity.MONTBLANC_WALLPAPER_PACKAGE_NAME;

    /** Declares the cover feature at level 4 (Robolectric answers every versioned feature false). */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class CoverLevel4 extends ShadowApplicationPackageManager {
        @Implementation
        protected boolean hasSystemFeature(String name, int version) {
            return "com.sec.feature.cover.sviewcover".equals(name) && version <= 4;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDevice();
    }

    @After
    public void tearDown() {
        // Each test sets some of these; clearing them after every test keeps one test's feature
        // out of the next.
        for (String p : new String[] {"cover.type", "CscFeature_Setting_EnableMenuDownloadContents",
                "edm.wallpaper.forbidden", "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE"}) {
            System.clearProperty(p);
        }
    }

    private static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Taps a row of the list, expanded at start; returns what the picker started. */
    private static Intent tapRow(Activity a, int id) {
        a.findViewById(id).performClick();
        // Reads and consumes the start that the click recorded, so each call sees only the
        // activity started by this tap.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static void chooseLockMode(Activity a) {
        // The second row switches the picker to lock screen mode; the rotation test later expects
        // mode 1 and the lock screen label on the first row.
        a.findViewById(R.id.menu_list_2).performClick();
    }

    private static void assertRow4(Activity a, int text) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_list_4).getVisibility());
        assertEquals(a.getString(text), ((TextView) view(a, R.id.menu_list_4)).getText().toString());
    }

    @Test
    public void coverRowShowsWithACoverAndOpensItsSettingsAndModeThreeCropsForTheCover() {
        assertEquals(View.GONE, view(startPicker().get(), R.id.menu_list_4).getVisibility());

        System.setProperty("cover.type", "1");
        WallpaperPickerActivity a = startPicker().get();
        assertRow4(a, R.string.s_view_type);
        assertEquals("com.android.settings.SViewColor", tapRow(a, R.id.menu_list_4).getComponent().getClassName());

        // The static mode is set directly; in mode 3, the first tile of the master list is
        // expected to start a square crop written to the cover's picture file.
        WallpaperCropActivity.mCurrentMode = 3;
        View galleryTile = ((LinearLayout) view(a, R.id.master_wallpaper_list)).getChildAt(0);
        ((WallpaperPickerActivity.WallpaperTileInfo) galleryTile.getTag()).onClick(a);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // Joins the crop flag and both aspect values into one string, such as "true 1:1", so a
        // single assertion checks all three.
        assertEquals("true 1:1", crop.getStringExtra("crop") + " " + crop.getIntExtra("aspectX", 0) + ":" + crop.getIntExtra("aspectY", 0));
        assertEquals(Uri.fromFile(new File("/storage/emulated/0/Android/data/com.sec.android.sviewcover/files/Pictures/cover_wallpaper.jpg")),
                crop.getParcelableExtra("output"));

        // Overriding the product name is expected to switch the cover settings to the 2014 screen
        // even without feature level 4.
        ShadowSystemProperties.override("ro.product.name", "slte");
        a = startPicker().get();
        assertEquals("com.android.settings.SViewColor2014", tapRow(a, R.id.menu_list_4).getComponent().getClassName());
    }

    @Test
    @Config(shadows = CoverLevel4.class)
    public void coverSettingsAre2014OnesAtFeatureLevel4() {
        System.setProperty("cover.type", "1");
        assertEquals("com.android.settings.SViewColor2014",
                tapRow(startPicker().get(), R.id.menu_list_4).getComponent().getClassName());
    }

    @Test
    public void downloadRowShowsWithTheCscFeatureAndOpensTheDownloadPage() {
        assertEquals(View.GONE, view(startPicker().get(), R.id.menu_list_4).getVisibility());

        System.setProperty("CscFeature_Setting_EnableMenuDownloadContents", "Ringtone,Wallpaper");
        WallpaperPickerActivity a = startPicker().get();
        assertRow4(a, R.string.download_type);
        assertEquals(Intent.ACTION_VIEW, tapRow(a, R.id.menu_list_4).getAction());
    }

    @Test
    public void restrictionPolicyCancelsThePickerAtStartAndAtSet() {
        // Registers a policy manager under the enterprise_policy service name; the test then
        // toggles edm.wallpaper.forbidden and expects the picker to obey it.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("enterprise_policy",
                new EnterpriseDeviceManager(RuntimeEnvironment.getApplication()));
        System.setProperty("edm.wallpaper.forbidden", "true");
        WallpaperPickerActivity a = startPicker().get();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        System.setProperty("edm.wallpaper.forbidden", "false");
        a = startPicker().get();
        assertFalse(a.isFinishing());
        ((LinearLayout) view(a, R.id.wallpaper_list)).getChildAt(2).performClick();
        System.setProperty("edm.wallpaper.forbidden", "true");
        a.findViewById(R.id.btn_set_wallpaper).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // No home wallpaper proves the cancelled set applied nothing.
        assertNull(TestSupport.homeWallpaper());
    }

    @Test
    public void surveyModeReportsTheSetInLockMode() {
        // Sets once with survey mode off and once with it on, so exactly one survey broadcast
        // means only the enabled run reported.
        for (String on : new String[] {"false", "true"}) {
            System.setProperty("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE", on);
            WallpaperPickerActivity a = startPicker().get();
            chooseLockMode(a);
            ((LinearLayout) view(a, R.id.wallpaper_list)).getChildAt(2).performClick();
            a.findViewById(R.id.btn_set_wallpaper).performClick();
        }
        List<Intent> surveys = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.android.providers.context.log.action.REPORT_APP_STATUS_SURVEY"
                        .equals(i.getAction())).collect(Collectors.toList());
        assertEquals(1, surveys.size());
        assertEquals("com.samsung.android.providers.context", surveys.get(0).getPackage());
        // The extra value names the kind of tile that was set, here a default image.
        assertEquals("Default image", ((ContentValues) surveys.get(0).getParcelableExtra("data")).getAsString("extra"));
    }

    @Test
    public void rotationKeepsModeSelectionAndCheckedSavedTiles() throws Exception {
        // The PNG bytes of a 20x20 bitmap serve as saved image data; writing it three times gives
        // three saved tiles, and the picker started here only provides a context.
        Bitmap thumb = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, png);
        SavedWallpaperImages saved = new SavedWallpaperImages(startPicker().get());
        for (int i = 0; i < 3; i++) saved.writeImage(thumb, png.toByteArray(), false);

        ActivityController<WallpaperPickerActivity> c = startPicker();
        chooseLockMode(c.get());
        ((LinearLayout) view(c.get(), R.id.wallpaper_list)).getChildAt(2).performClick();
        // Adding the landscape qualifier and recreating rebuilds the activity from its saved
        // state, as a real rotation does.
        RuntimeEnvironment.setQualifiers("+land");
        c.recreate();
        WallpaperPickerActivity a = c.get();
        assertEquals(1, WallpaperCropActivity.mCurrentMode);
        assertEquals(a.getString(R.string.lock_screen_type), ((TextView) view(a, R.id.menu_list_1)).getText().toString());
        assertTrue(((LinearLayout) view(a, R.id.wallpaper_list)).getChildAt(2).isSelected());

        ((LinearLayout) view(a, R.id.saved_wallpaper_list)).getChildAt(0).performLongClick();
        ((LinearLayout) view(a, R.id.saved_wallpaper_list)).getChildAt(2).performClick();
        c.recreate();
        LinearLayout savedList = view(c.get(), R.id.saved_wallpaper_list);
        for (int i = 0; i < 3; i++) assertEquals(i != 1, ((CheckableFrameLayout) savedList.getChildAt(i)).isChecked());
        assertEquals("2 selected", ((TextView) view(c.get(), R.id.action_title)).getText().toString());
    }

    @Test
    public void guideSurvivesARotationButNotARecreationWithoutOne() {
        // The guide_mode extra starts the guide; after rotation the guide, its hand pointer and
        // the first tile's selection are expected to remain.
        ActivityController<WallpaperPickerActivity> c =
                startPicker(new Intent(Intent.ACTION_SET_WALLPAPER).putExtra("guide_mode", true));
        RuntimeEnvironment.setQualifiers("+land");
        c.recreate();
        assertTrue(c.get().getWallpaperGuideMode());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.guide_hand_pointer_wallpaper).getVisibility());
        assertTrue(((LinearLayout) view(c.get(), R.id.wallpaper_list)).getChildAt(0).isSelected());

        // A second recreate with no orientation change is expected to leave guide mode off.
        c.recreate();
        assertFalse(c.get().getWallpaperGuideMode());
    }

    /** Builds the Montblanc package's apk with aapt (as the build does) and installs it. */
    private static void installMontblanc(File dir) throws Exception {
        // Builds a minimal package: a manifest, string arrays naming two home images and one lock
        // image, and PNGs for each, with a _small variant of each; lock images are blue and home
        // images red.
        new File(dir, "res/values").mkdirs();
        Files.writeString(new File(dir, "AndroidManifest.xml").toPath(), "<manifest package=\"" + MONTBLANC + "\"/>");
        Files.writeString(new File(dir, "res/values/arrays.xml").toPath(), "<resources>"
                + "<string-array name=\"home_wallpaper\"><item>mb_home_1</item><item>mb_home_2</item></string-array>"
                + "<string-array name=\"lock_wallpaper\"><item>mb_lock_1</item></string-array></resources>");
        for (String name : new String[] {"mb_home_1", "mb_home_2", "mb_lock_1", "mb_home_1_small", "mb_home_2_small", "mb_lock_1_small"}) {
            TestSupport.writeImage(new File(dir, "res/drawable/" + name + ".png"),
                    name.startsWith("mb_lock") ? Color.BLUE : Color.RED, Bitmap.CompressFormat.PNG);
        }
        File apk = new File(dir, "montblanc.apk");
        // aapt must be on the PATH and the framework apk must exist at that path; asserting exit
        // code 0 makes a missing tool fail the test here, not later.
        assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor());
        PackageInfo info = new PackageInfo();
        info.packageName = MONTBLANC;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MONTBLANC;
        // Pointing both source paths at the built apk lets the package manager load that package's
        // arrays and drawables.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void montblancListFollowsTheModeAndSetInLockModeRecordsItsIndex() throws Exception {
        assertEquals(View.GONE, view(startPicker().get(), R.id.montblanc_wallpaper_list).getVisibility());

        installMontblanc(new File("montblanc").getAbsoluteFile());
        WallpaperPickerActivity a = startPicker().get();
        LinearLayout montblanc = view(a, R.id.montblanc_wallpaper_list);
        assertEquals(View.VISIBLE, montblanc.getVisibility());
        // Home mode is expected to show both home entries, and lock mode only the single lock
        // entry.
        assertEquals(2, montblanc.getChildCount());
        chooseLockMode(a);
        assertEquals(1, montblanc.getChildCount());
        montblanc.getChildAt(0).performClick();
        a.findViewById(R.id.btn_set_wallpaper).performClick();
        // Setting the first lock tile is expected to record 1 for the current user.
        assertEquals(1, Settings.System.getIntForUser(a.getContentResolver(), "lockscreen_montblanc_wallpaper", 0,
                UserHandle.USER_CURRENT));
        int lock = TestSupport.centre(new File(a.getFilesDir(), "lockscreen_wallpaper.jpg"));
        // The lock image is lossy JPEG, so the test uses loose thresholds instead of an exact
        // blue.
        assertTrue(Color.blue(lock) > 200 && Color.red(lock) < 50);
    }
}
