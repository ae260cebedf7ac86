/*
 * A background service that copies the lock screen image between this app's private files and a
 * content provider, with the direction chosen by the intent action. For the SET action it reads
 * the provider entry into files/lockscreen_wallpaper.jpg, then writes that path plus ripple and
 * transparency values to system settings and broadcasts a change. For the GET action it writes
 * either that private file or a system default image into the provider entry. Both helpers use the
 * shared field cr, which onHandleIntent assigns before calling them.
 */
package com.sec.android.app.wallpaperchooser.util;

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

    /**
     * Assigned in onHandleIntent, so it is null until the first intent has been handled.
     */
    ContentResolver cr;
    /**
     * Base name, without extension, shared by the private copy and the provider entry.
     */
    private final static String fileName = "lockscreen_wallpaper";
    private static final String TAG = BackupLockScreenImageChooser.class.getSimpleName();

    /**
     * Provider root; each helper adds a filename query parameter to select the entry.
     */
    private final static Uri CONTENT_URI = Uri.parse("content://com.sec.android.sCloudWallpaperBackupProvider/");

    public BackupLockScreenImageChooser() {
        super("BackupLockScreenImageChooser");
    }

    /**
     * Copies the provider entry into the private JPEG and then publishes that path in system
     * settings; any exception during the copy jumps to the catch, so the settings and the
     * broadcast are left unchanged.
     */
    private void setLockScreen(String filename, int rippleValue) {

        FileInputStream fis = null;
        FileOutputStream fos = null;
        ParcelFileDescriptor fileOp;

        try {
            Log.i(TAG ,"trying to copy the file here");
            Uri fileuri = CONTENT_URI.buildUpon().appendQueryParameter("filename", filename).build();
            fileOp = cr.openFileDescriptor(fileuri, "r");

            // A null descriptor returns at once; the finally block still runs and logs both
            // streams as null.
            if(fileOp != null)
                fis = new FileInputStream(fileOp.getFileDescriptor());
            else
                return;

            if(fis != null) {
                // available() decides both the emptiness check and the buffer size, so if it
                // reports 4096 the loop below copies in chunks of up to 4096 bytes until read
                // stops returning a positive count.
                int noBytes = fis.available();

                if (noBytes <= 0) {
                    Log.e(TAG ,"Corrupt file.. Need to check !!");
                    fis.close();
                    return;
                }

                String mLockscreenPath = getFilesDir().getAbsolutePath() + "/" + fileName + ".jpg";
                File mLockscreenFile = new File(mLockscreenPath);
                if (mLockscreenFile != null)
                {
                    if(!mLockscreenFile.exists())
                        mLockscreenFile.createNewFile();

                    // The second argument false grants read and write to all users, not only the
                    // owner.
                    mLockscreenFile.setReadable(true, false);
                    mLockscreenFile.setWritable(true, false);

                    // Opening the stream truncates any earlier contents, so a shorter new image
                    // leaves no stale tail.
                    fos = new FileOutputStream(mLockscreenFile);

                    byte[] buffer = new byte[noBytes];
                    int bytecount = 0;

                    while((bytecount = fis.read(buffer)) > 0)
                        fos.write(buffer, 0 , bytecount);
                }
            }

            // The stored path is a fixed absolute string, not built from getFilesDir() as the copy
            // target was.
            Settings.System.putString(getContentResolver(),
                    "lockscreen_wallpaper_path",
                    "/data/data/com.sec.android.app.wallpaperchooser/files/" + fileName + ".jpg");

            Settings.System.putInt(getContentResolver(),
                    "lockscreen_wallpaper", 1);

            Settings.System.putString(getContentResolver(),
                    "lockscreen_wallpaper_path_ripple",
                    "/data/data/com.sec.android.app.wallpaperchooser/files/" + fileName + ".jpg");

            // rippleValue comes from the intent extra, which defaults to 1 when absent.
            Settings.System.putInt(getContentResolver(),
                    "lockscreen_ripple_effect", rippleValue);

            Settings.System.putInt(getContentResolver(),
                    "lockscreen_wallpaper_transparent", 0);

            Intent lockscreenChangedIntent = new Intent("com.sec.android.gallery3d.LOCKSCREEN_IMAGE_CHANGED");
            sendBroadcast(lockscreenChangedIntent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes whichever streams were opened on every path, including the early returns; a
            // null stream is only logged.
            try {
                if (fis != null)
                    fis.close();
                else
                    Log.e(TAG, "fis is NULL !!");

                if (fos != null)
                    fos.close();
                else
                    Log.e(TAG, "fos is NULL !!");
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes an image into the provider entry. With "default" it takes the first existing file
     * from the wallpaper JPG, the csc_contents JPG, the wallpaper PNG and the csc_contents PNG, in
     * that order. Any other value selects the private JPEG. The provider entry name is always the
     * fileName field, whatever the argument.
     */
    private void getLockScreen(String filename) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        File mFile = null;
        String defaultFileName = "lockscreen_default_wallpaper";

        if(filename.equals("default") ) {
            File mFileJPG = new File("//system/wallpaper/" + defaultFileName + ".jpg");
            File mFileJPGMultiCSC = new File("//system/csc_contents/" + defaultFileName + ".jpg");
            File mFilePNG = new File("//system/wallpaper/" + defaultFileName + ".png");
            File mFilePNGMultiCSC = new File("//system/csc_contents/" + defaultFileName + ".png");
            if(mFileJPG.exists()) {
                mFile = mFileJPG;
            } else if(mFileJPGMultiCSC.exists()) {
                mFile = mFileJPGMultiCSC;
            } else if(mFilePNG.exists()) {
                mFile = mFilePNG;
            } else if(mFilePNGMultiCSC.exists()) {
                mFile = mFilePNGMultiCSC;
            }
        } else {
            mFile = new File(getFilesDir(), fileName + ".jpg");
        }

        // When no candidate exists the provider is never opened and nothing is written.
        if ((mFile != null) && (mFile.exists())) {
            try {
                ParcelFileDescriptor fileOp;
                Uri fileuri = CONTENT_URI.buildUpon().appendQueryParameter("filename",
                        fileName).build();
                // The descriptor is opened in write mode so the provider entry receives the data.
                fileOp = cr.openFileDescriptor(fileuri, "w");

                if(fileOp != null) {
                    fos = new FileOutputStream(fileOp.getFileDescriptor());
                    fis = new FileInputStream(mFile);
                    if (fis != null) {
                        // The whole file is taken with a single read into a buffer sized by
                        // available(), and bytecount is whatever that one read returned.
                        int noBytes = fis.available();

                        byte[] buffer = new byte[noBytes];
                        int bytecount = fis.read(buffer);

                        fos.write(buffer, 0 , bytecount);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException ioe) {
                Log.i(TAG, "IOException occurred ");
                ioe.printStackTrace();
            } finally {
                try {
                    if (fis != null )
                        fis.close();

                    if (fos != null )
                        fos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            int isDefault = intent.getIntExtra("default", 0);
            int rippleValue = intent.getIntExtra("rippleValue", 1);

            // Set before dispatch because both helpers open descriptors through cr.
            cr = getApplicationContext().getContentResolver();
            String action = intent.getAction();

            if (action != null) {
                if (action.equals("SET_LOCKSCREEN_ACTION_WALLPAPER_CHOOSER")) {
                    Log.i(TAG, "SET_LOCKSCREEN_ACTION_WALLPAPER_CHOOSER" + " received");
                    setLockScreen(fileName, rippleValue);
                } else if (action.equals("GET_LOCKSCREEN_ACTION_WALLPAPER_CHOOSER")) {
                    Log.i(TAG, "GET_LOCKSCREEN_ACTION_WALLPAPER_CHOOSER" + " received");
                    if (isDefault == 1)
                        getLockScreen("default");
                    else
                        getLockScreen(fileName);
                }
            }
        }
    }
}
