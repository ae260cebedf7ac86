/*
 * Backs up and restores the lock-screen wallpaper image through a backup content provider.
 * onHandleIntent stores a ContentResolver in cr, then by intent action calls setLockScreen or
 * getLockScreen, which both need cr to open provider file descriptors. setLockScreen copies the
 * provider's file into private storage and points system settings at it. getLockScreen streams
 * either the saved wallpaper or a system default image into the provider.
 */
package com.sec.android.app.wallpaperchooser;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BackupLockScreenImageChooser extends IntentService {
    private static final String TAG = BackupLockScreenImageChooser.class.getSimpleName();
    private static final Uri CONTENT_URI = Uri.parse("content://com.sec.android.sCloudWallpaperBackupProvider/");
    /**
     * Assigned on each handled intent before either helper runs; both helpers use it to open
     * provider descriptors.
     */
    ContentResolver cr;
    
    public BackupLockScreenImageChooser() {
        // IntentService uses this name for its worker thread.
        super("BackupLockScreenImageChooser");
    }
    
    /**
     * Copies the provider file into getFilesDir()/<fileName>.jpg, then writes the four lock-screen
     * settings. Any exception is printed and swallowed, so the settings are written only if the
     * copy completed without throwing.
     */
    private void setLockScreen(String fileName, int rippleValue) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        Log.i(TAG, "trying to copy the file here");
        
        try {
            Uri fileuri = CONTENT_URI.buildUpon().appendQueryParameter("filename", fileName).build();
            ParcelFileDescriptor fileOp = cr.openFileDescriptor(fileuri, null);
            fis = new FileInputStream(fileOp.getFileDescriptor());
            if (null != fis) {
                int length = fis.available();
                // An empty source returns before any file or setting is touched, leaving the
                // current wallpaper in place.
                if (length <= 0) {
                    Log.e(TAG, "Corrupt file.. Need to check !!");
                    fis.close();
                    return;
                }
                // For fileName "lockscreen_wallpaper" this gives
                // <filesDir>/lockscreen_wallpaper.jpg.
                String mLockscreenPath = getFilesDir().getAbsolutePath() + "/" + fileName + ".jpg";
                File file = new File(mLockscreenPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Readable by everyone but writable only by the owner, so other processes can open
                // the path stored in settings.
                file.setReadable(true, false);
                file.setWritable(false, false);
                file.setWritable(true, true);
                fos = new FileOutputStream(file);
                // Read the file
                byte[] buffer = new byte[length];
                // The buffer is sized from the first available() count; the loop keeps reading
                // until read returns 0 or -1, so larger data is copied in several chunks.
                while (0 < (length = fis.read(buffer))) {
                    fos.write(buffer, 0, length);
                }
            }
            // These settings use a fixed path under this package's data directory rather than
            // mLockscreenPath.
            Settings.System.putString(getContentResolver(), "lockscreen_wallpaper_path", "/data/data/com.sec.android.app.wallpaperchooser/files/" + fileName + ".jpg");
            Settings.System.putInt(getContentResolver(), "lockscreen_wallpaper", 1);
            Settings.System.putString(getContentResolver(), "lockscreen_wallpaper_path_ripple", "/data/data/com.sec.android.app.wallpaperchooser/files/" + fileName + ".jpg");
            // rippleValue comes from the intent's "rippleValue" extra, which defaults to 1.
            Settings.System.putInt(getContentResolver(), "lockscreen_ripple_effect", rippleValue);
            fis.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Picks a source image and writes it to the provider under the name "lockscreen_wallpaper",
     * whatever the source. For "default" the first existing of four system images wins, in order:
     * wallpaper jpg, csc jpg, wallpaper png, csc png.
     */
    private void getLockScreen(String filename) {
        File file = null;
        if (filename.equals("default")) {
            File fileJpg = new File("//system/wallpaper/lockscreen_default_wallpaper.jpg");
            File fileMultiCSCJpg = new File("//system/csc_contents/lockscreen_default_wallpaper.jpg");
            File filePng = new File("//system/wallpaper/lockscreen_default_wallpaper.png");
            File fileMultiCSCPng = new File("//system/csc_contents/lockscreen_default_wallpaper.png");
            if (fileJpg.exists()) {
                file = fileJpg;
            } else if (fileMultiCSCJpg.exists()) {
                file = fileMultiCSCJpg;
            } else if (filePng.exists()) {
                file = filePng;
            } else if (fileMultiCSCPng.exists()) {
                file = fileMultiCSCPng;
            }
        } else {
            file = new File("/data/data/com.sec.android.app.wallpaperchooser/files/lockscreen_wallpaper.jpg");
        }
        // If no candidate exists, nothing is sent to the provider.
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                Uri fileuri = CONTENT_URI.buildUpon().appendQueryParameter("filename", "lockscreen_wallpaper").build();
                ParcelFileDescriptor fileOp = cr.openFileDescriptor(fileuri, null);
                fos = new FileOutputStream(fileOp.getFileDescriptor());
                fis = new FileInputStream(file);
                if (null != fis) {
                    int size = fis.available();
                    // Read the file
                    byte[] buffer = new byte[size];
                    // A single read of the available() count; the len actually read is what gets
                    // written.
                    int len = fis.read(buffer);
                    fos.write(buffer, 0, len);
                    fis.close();
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                Log.i(TAG, "IOException occurred ");
                e.printStackTrace();
            }
        }
    }    

    /**
     * A "default" extra of 1 backs up a system default image; any other value backs up the saved
     * wallpaper. SET always restores "lockscreen_wallpaper", the same name GET writes.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (null != intent) {        
            int defaultValue = intent.getIntExtra("default", 0);
            int rippleValue = intent.getIntExtra("rippleValue", 1);
            cr = getApplicationContext().getContentResolver();
            
            if (intent.getAction().equals("SET_LOCKSCREEN_ACTION_WALLPAPER_CHOOSER")) {
                Log.i(TAG, "SET_LOCKSCREEN_ACTION_WALLPAPER_CHOOSER received");
                setLockScreen("lockscreen_wallpaper", rippleValue);
            } else if (intent.getAction().equals("GET_LOCKSCREEN_ACTION_WALLPAPER_CHOOSER")) {
                Log.i(TAG, "GET_LOCKSCREEN_ACTION_WALLPAPER_CHOOSER received");
                if (defaultValue == 1) {
                    getLockScreen("default");
                } else {
                    getLockScreen("lockscreen_wallpaper");
                }
            }
        }
    }
}
