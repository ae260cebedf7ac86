/*
 * Exercises the wallpaper backup, restore and soft-reset broadcasts, and the lock-screen backup
 * service, under Robolectric. Each test starts from TestSupport.resetDevice with the backup
 * content provider registered. It drives the app either by broadcasts, idling the main looper so
 * receivers run, or by starting the service the manifest declares for an intent. It then checks
 * the wallpaper's centre colour, files, settings and sent broadcasts. Images written at absolute
 * device paths are recorded so tearDown can remove them.
 */
package com.sec.android.app.wallpaperchooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.sec.android.cloudbackup.WallpaperBackupProvider;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class BackupAndResetTest {
    private static final String RESET = "com.samsung.intent.action.SETTINGS_SOFT_RESET";
    /**
     * Every backup read and write goes through the content resolver with this URI, so the
     * registered provider serves the file rather than the test touching it directly.
     */
    private static final Uri BACKUP = Uri.parse("content://com.sec.android.sCloudWallpaperBackupProvider/?filename=lockscreen_wallpaper");

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Files written outside the app's sandbox at absolute paths, which would otherwise survive
     * into later tests.
     */
    private final List<File> mDeviceFiles = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDevice();
        Robolectric.setupContentProvider(WallpaperBackupProvider.class, "com.sec.android.sCloudWallpaperBackupProvider");
    }

    /** Deletes the device files a test made, and their folders once empty. */
    @After
    public void tearDown() {
        for (File f : mDeviceFiles) {
            // Walks from the file up toward the root, deleting each level; File.delete fails on a
            // non-empty folder, so folders still holding other files stay, and the loop stops
            // before the root itself.
            for (File d = f; d.getParentFile() != null; d = d.getParentFile()) d.delete();
        }
    }

    private File deviceImage(String path, int color) throws Exception {
        // The image is saved as lossy JPEG, so tests compare its decoded centre with the
        // wallpaper's centre rather than with the colour passed in.
        File f = TestSupport.writeImage(new File(path), color, Bitmap.CompressFormat.JPEG);
        mDeviceFiles.add(f);
        return f;
    }

    private void setHome(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // FLAG_SYSTEM sets only the home wallpaper, with no crop hint and backup allowed.
        WallpaperManager.getInstance(mApp).setBitmap(b, null, true, WallpaperManager.FLAG_SYSTEM);
    }

    private void broadcast(Intent intent) {
        mApp.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the service the manifest names for the intent, as the device does. */
    private void startLockScreenService(Intent intent) throws Exception {
        // setPackage limits resolution to this app, so the manifest's own service is found;
        // handleIntent then runs it on the test thread, and it finishes before the next line.
        ResolveInfo info = mApp.getPackageManager().resolveService(intent.setPackage(mApp.getPackageName()), 0);
        Robolectric.buildIntentService(Class.forName(info.serviceInfo.name).asSubclass(IntentService.class), intent)
                .create().handleIntent();
    }

    private void writeBackup(byte[] bytes) throws Exception {
        try (OutputStream out = mApp.getContentResolver().openOutputStream(BACKUP, "w")) {
            out.write(bytes);
        }
    }

    private byte[] readBackup() throws Exception {
        try (InputStream in = mApp.getContentResolver().openInputStream(BACKUP)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void backupRequestSavesTheHomeWallpaperAndRestoreRequestSetsItBack() throws Exception {
        // The receiver is expected to write and read a file named wallpaper inside SAVE_PATH.
        File folder = new File(mApp.getCacheDir(), "backup");
        folder.mkdirs();
        setHome(Color.RED);
        broadcast(new Intent("com.sec.android.intent.action.REQUEST_BACKUP_WALLPAPER")
                .putExtra("SAVE_PATH", folder.getPath()).putExtra("SOURCE", "home"));
        assertEquals(Color.RED, TestSupport.centre(new File(folder, "wallpaper")));

        // The home wallpaper is turned blue before the restore, so a red result can only come from
        // the saved file.
        setHome(Color.BLUE);
        broadcast(new Intent("com.sec.android.intent.action.REQUEST_RESTORE_WALLPAPER")
                .putExtra("SAVE_PATH", folder.getPath()).putExtra("SOURCE", "home"));
        assertEquals(Color.RED, TestSupport.centre(TestSupport.homeWallpaper()));
    }

    @Test
    public void softResetOnVzwSetsCarrierThenCscDefaultElseMakesSystemUiTransparent() throws Exception {
        // The reset order under test: with no sales code it leaves red; with the carrier code it
        // uses the carrier image; without that image it uses the CSC default and leaves
        // transparency unset (-1); with neither image it sets transparency to 1.
        setHome(Color.RED);
        File carrier = deviceImage("/carrier/data/app/WallpaperChooser/Customization_DefaultBackground.jpg", Color.GREEN);
        broadcast(new Intent(RESET));
        assertEquals(Color.RED, TestSupport.centre(TestSupport.homeWallpaper()));

        ShadowSystemProperties.override("ro.csc.sales_code", "VZW");
        broadcast(new Intent(RESET));
        assertEquals(TestSupport.centre(carrier), TestSupport.centre(TestSupport.homeWallpaper()));

        // Removing the carrier image makes the next reset fall through to the default path.
        carrier.delete();
        File csc = deviceImage("/system/wallpaper/default_wallpaper/default_wallpaper.jpg", Color.YELLOW);
        broadcast(new Intent(RESET));
        assertEquals(TestSupport.centre(csc), TestSupport.centre(TestSupport.homeWallpaper()));
        assertEquals(-1, Settings.System.getInt(mApp.getContentResolver(), "android.wallpaper.settings_systemui_transparency", -1));

        csc.delete();
        // The folder goes too, so the CSC default no longer exists in any form.
        csc.getParentFile().delete();
        broadcast(new Intent(RESET));
        assertEquals(1, Settings.System.getInt(mApp.getContentResolver(), "android.wallpaper.settings_systemui_transparency", -1));
    }

    @Test
    public void lockScreenSetCopiesTheBackupIntoTheAppAndSettings() throws Exception {
        // 3000 zero bytes ending in 7, so a truncated or zero-filled copy fails assertArrayEquals.
        byte[] image = new byte[3000];
        image[2999] = 7;
        writeBackup(image);
        startLockScreenService(new Intent("SET_LOCKSCREEN_ACTION_WALLPAPER_CHOOSER"));

        assertArrayEquals(image, Files.readAllBytes(new File(mApp.getFilesDir(), "lockscreen_wallpaper.jpg").toPath()));
        assertEquals(1, Settings.System.getInt(mApp.getContentResolver(), "lockscreen_wallpaper", 0));
        // The path expected in settings is the fixed app data path, not whatever getFilesDir
        // returns under the test.
        assertEquals("/data/data/com.sec.android.app.wallpaperchooser/files/lockscreen_wallpaper.jpg",
                Settings.System.getString(mApp.getContentResolver(), "lockscreen_wallpaper_path"));
        assertEquals(1, Settings.System.getInt(mApp.getContentResolver(), "lockscreen_ripple_effect", 0));
        // get(0) works because resetDevice leaves no earlier broadcasts, so this must be the first
        // one sent.
        assertEquals("com.sec.android.gallery3d.LOCKSCREEN_IMAGE_CHANGED",
                shadowOf(mApp).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void lockScreenSetFromAnEmptyBackupChangesNothing() throws Exception {
        File lock = new File(mApp.getFilesDir(), "lockscreen_wallpaper.jpg");
        Files.write(lock.toPath(), new byte[] {1, 2, 3});
        // An empty backup must leave the existing 3-byte file untouched, keep the setting unset
        // (default -1) and send no broadcast.
        writeBackup(new byte[0]);
        startLockScreenService(new Intent("SET_LOCKSCREEN_ACTION_WALLPAPER_CHOOSER"));

        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(lock.toPath()));
        assertEquals(-1, Settings.System.getInt(mApp.getContentResolver(), "lockscreen_wallpaper", -1));
        assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
    }

    @Test
    public void lockScreenGetCopiesTheLockImageOrTheSystemDefaultToTheBackup() throws Exception {
        // The backup is pre-filled with 5000 bytes, longer than the 3-byte lock image, so the
        // check also proves the file was truncated rather than overwritten in place.
        writeBackup(new byte[5000]);
        Files.write(new File(mApp.getFilesDir(), "lockscreen_wallpaper.jpg").toPath(), new byte[] {1, 2, 3});
        startLockScreenService(new Intent("GET_LOCKSCREEN_ACTION_WALLPAPER_CHOOSER"));
        assertArrayEquals(new byte[] {1, 2, 3}, readBackup());

        File systemDefault = deviceImage("/system/wallpaper/lockscreen_default_wallpaper.jpg", Color.MAGENTA);
        // With the default extra set to 1, the service is expected to copy the system lock default
        // instead of the app's own lock image.
        startLockScreenService(new Intent("GET_LOCKSCREEN_ACTION_WALLPAPER_CHOOSER").putExtra("default", 1));
        assertArrayEquals(Files.readAllBytes(systemDefault.toPath()), readBackup());
    }
}
